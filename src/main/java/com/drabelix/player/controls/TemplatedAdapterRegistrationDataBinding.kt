/*
 * Creates view holders by inflating a data binding with the supplied inflate function and wrapping
 * it together with the bind block.
 */
package com.drabelix.player.controls

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

class TemplatedAdapterRegistrationDataBinding<TBase, TBinding : ViewDataBinding>(index: Int, val inflate: (LayoutInflater, ViewGroup, Boolean) -> TBinding, val block: (TBinding, TBase) -> Unit) : TemplatedAdapterRegistrationBase<TBase>(index) {
    override fun createViewHolder(parent: ViewGroup): TemplatedViewHolderBase<TBase> {
        val inflater = LayoutInflater.from(parent.context)
        // Inflates without attaching to the parent; the RecyclerView attaches the holder's view
        // itself.
        val binding = inflate(inflater, parent, false)

        return TemplatedViewHolderDataBinding(binding, block)
    }
}
