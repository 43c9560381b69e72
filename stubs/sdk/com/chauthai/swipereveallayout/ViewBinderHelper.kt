// Stand-in for swipe-reveal-layout's ViewBinderHelper (com.chauthai.swipereveallayout, not served by
// any registry): keeps each row's open and locked state by its key across view recycling, and with
// setOpenOnlyOne(true) closes the other rows when one is swiped open.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val layouts = mutableMapOf<String, SwipeRevealLayout>()
    private val opened = mutableSetOf<String>()
    private val locked = mutableSetOf<String>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout?, id: String) {
        if (layout == null) return
        layouts.values.remove(layout)
        layouts[id] = layout
        layout.isDragLocked = id in locked
        layout.onSwiped = { isOpen ->
            if (isOpen && openOnlyOne) opened.toList().filter { it != id }.forEach { closeLayout(it) }
            if (isOpen) opened.add(id) else opened.remove(id)
        }
        if (id in opened) layout.post { layout.open() } else layout.close()
    }

    fun lockSwipe(id: String) {
        locked.add(id)
        layouts[id]?.isDragLocked = true
    }

    fun unlockSwipe(id: String) {
        locked.remove(id)
        layouts[id]?.isDragLocked = false
    }

    fun closeLayout(id: String) {
        opened.remove(id)
        layouts[id]?.close()
    }
}
