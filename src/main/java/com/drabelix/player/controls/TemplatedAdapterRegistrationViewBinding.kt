/*
 * Builds view holders for one template by inflating its view binding in the parent and pairing
 * that binding with the block that fills it from each item.
 */
package com.drabelix.player.controls

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Class which handles the specific registration for templates using view binding layouts.
 */
class TemplatedAdapterRegistrationViewBinding<TBase, TBinding : ViewBinding>(
    index: Int,
    val inflate: (LayoutInflater, ViewGroup, Boolean) -> TBinding,
    val block: TBinding.(TBase) -> Unit
) : TemplatedAdapterRegistrationBase<TBase>(index) {
    override fun createViewHolder(parent: ViewGroup): TemplatedViewHolderBase<TBase> {
        // attachToRoot is false because RecyclerView adds holder views itself; the parent still
        // supplies layout params.
        val binding = inflate(LayoutInflater.from(parent.context), parent, false)
        return TemplatedViewHolderViewBinding(binding, block)
    }
}
