/*
 * Holds one page of order results with its paging counts, and can be passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must use the same order: current
 * page, list size, each order, last page, per page, total.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderListBean(
    val current_page: Int,
    val data:  List<OrderData>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
):Parcelable{
    override fun describeContents(): Int {
        return 0}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(current_page)
        // Writes the count first so the reader knows how many orders follow; for example, 3 orders
        // write 3 and then three parcelables.
        parcel.writeInt(data.size)
        data.forEach{
            parcel.writeParcelable(it, 0)
        }
        parcel.writeInt(last_page)
        parcel.writeInt(per_page)
        parcel.writeInt(total)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderListBean> = object :                                          Parcelable.Creator<OrderListBean> {
            override fun createFromParcel(parcel: Parcel): OrderListBean {
                return OrderListBean(                                                                              parcel.readInt(),   parcel.readInt().run{
                    mutableListOf<OrderData>().apply{
                        var i: Int = this@run
                        // Counts down from the stored size, so a size of 0 adds nothing and yields
                        // an empty list.
                        while(i!=0){
                            // Throws if a stored order reads back as null.
                            add(parcel.readParcelable(OrderData::class.java.classLoader)!!)
                            i--
                        }
                    }                                   },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }
            override fun newArray(size: Int): Array<OrderListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
