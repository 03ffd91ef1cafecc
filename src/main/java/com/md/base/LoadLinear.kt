/*
 * Extension that gives a RecyclerView a fresh default LinearLayoutManager built from the given
 * context.
 */
package com.md.base

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Lays the list out vertically.
 */
fun RecyclerView.load_Linear(context: Context) {
    layoutManager = LinearLayoutManager(context)
}
