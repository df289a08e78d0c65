/*
 * Creates view holders by inflating a layout resource without attaching it, and wrapping the view
 * with the block that binds an item to it.
 */
package com.drabelix.player.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

class TemplatedAdapterRegistrationDynamic<TBase>(index: Int, @LayoutRes val layoutId: Int, val block: (View, TBase) -> Unit) : TemplatedAdapterRegistrationBase<TBase>(index) {
    override fun createViewHolder(parent: ViewGroup): TemplatedViewHolderBase<TBase> {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        return TemplatedViewHolderDynamic(view, block)
    }
}
