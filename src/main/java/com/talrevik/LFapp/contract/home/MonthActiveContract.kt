/*
 * Pairs a presenter that fetches month activity data with the view that displays it.
 */
package com.talrevik.LFapp.contract.home

import com.talrevik.LFapp.entity.methodLibrary.MonthActiveBean

class  MonthActiveContract{
    interface Presenter {
        fun getActiveData()
    }

    interface View {
        fun showActiveData(monthData: MutableList<MonthActiveBean>)
    }
}
