/*
 * Drives a RecyclerView from a list of items whose layouts come from templates registered per
 * class. Each item's view type is the index of the registration matching it, and view holders are
 * created from that registration. Binding passes the item and the current click listener, and
 * recycling unbinds the holder. Assigning items notifies the adapter, using DiffUtil with the
 * supplied diff unless either list is empty.
 */
package com.drabelix.player.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.properties.Delegates

class TemplatedAdapter<TBase>(private val diff: TemplatedAdapterDiff<TBase> = TemplatedAdapterDiff.byPosition()) : RecyclerView.Adapter<TemplatedViewHolderBase<TBase>>() {
    /**
     * Going from an empty list inserts all new rows, and clearing removes all old ones, without
     * diffing; for example, 0 to 5 items calls notifyItemRangeInserted(0, 5). Otherwise the diff
     * is computed synchronously on the calling thread.
     */
    var items: List<TBase> by Delegates.observable(emptyList()) {
        _, old, new ->
            when {
                old.isEmpty() -> notifyItemRangeInserted(0, new.size)
                new.isEmpty() -> notifyItemRangeRemoved(0, old.size)
                else -> DiffUtil.calculateDiff(DiffCallback(old, new, diff)).dispatchUpdatesTo(this)
            }
        }
    /**
     * Every assignment rebinds all rows so holders pick up the listener, even when the same value
     * is assigned again.
     */
    var onClick: TemplatedClickListener<TBase>? by Delegates.observable(null) {
        _, _, _ -> notifyItemRangeChanged(0, items.size)
    }

    private val templates = TemplatedAdapterRegistrations<TBase>()

    fun addDynamicTemplate(clazz: Class<*>, @LayoutRes layoutId: Int, block: (View, TBase) -> Unit = { _, _ -> }) {
        templates.addDynamic(clazz, layoutId, block)
    }

    fun <TBinding : ViewBinding> addViewBindingTemplate(clazz: Class<*>, inflate: (LayoutInflater, ViewGroup, Boolean) -> TBinding, block: (TBinding, TBase) -> Unit = { _, _ -> }) {
        templates.addViewBinding(clazz, inflate, block)
    }

    fun <TBinding : ViewDataBinding> addDataBindingTemplate(clazz: Class<*>, inflate: (LayoutInflater, ViewGroup, Boolean) -> TBinding, block: (TBinding, TBase) -> Unit = { _, _ -> }) {
        templates.addDataBinding(clazz, inflate, block)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // Items that match no template get view type 0.
        return templates.findForModel(item)?.index ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        templates.getByViewType(viewType)?.createViewHolder(parent) ?: throw IllegalStateException("No template for item found")

    override fun onBindViewHolder(holder: TemplatedViewHolderBase<TBase>, position: Int) {
        holder.bind(items[position], onClick)
    }

    override fun onViewRecycled(holder: TemplatedViewHolderBase<TBase>) {
        holder.unbind()
    }

    class DiffCallback<TBase>(private val oldList: List<TBase>, private val newList: List<TBase>, private val diff: TemplatedAdapterDiff<TBase>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * The identity check gives the diff both positions as well as both items; the content
         * check gives it only the items.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            diff.areSame(oldItemPosition, oldList[oldItemPosition], newItemPosition, newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            diff.areEqual(oldList[oldItemPosition], newList[newItemPosition])
    }
}
