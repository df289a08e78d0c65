/*
 * Gives each holder its own lifecycle, CREATED while idle and STARTED while bound, so
 * lifecycle-aware work tied to it pauses between items; bind stores the model and click handler,
 * and unbind clears them again.
 */
package com.drabelix.player.controls

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder for templates.
 */
abstract class TemplatedViewHolderBase<TBase>(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {
    protected var model: TBase? = null
    /**
     * Starts at CREATED so nothing observing this holder runs before the first bind.
     */
    protected val lifecycleRegistry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    open fun bind(model: TBase, onClick: TemplatedClickListener<TBase>?) {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        this.model = model
        // A null listener clears any click handler left from an earlier item, and each click
        // reports the model captured at bind time.
        itemView.setOnClickListener(onClick?.let { listener -> View.OnClickListener { listener.onClick(model) } })
    }

    open fun unbind() {
        itemView.setOnClickListener(null)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        model = null
    }
}
