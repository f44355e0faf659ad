/*
 * Wraps a student list plus one single student, and each entry reports item type 2 to a multi-type
 * list adapter.
 */
package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class StundentBean {
    var list: List<StundentInfoBean>? = null
    var student: StundentInfoBean? = null

    data class StundentInfoBean(
        var id :Int =0,
        var uid :Int =0,
        var nickName :String? = null,
        var avatar :String? = null,
        var role :Int =0,
        var chose: Boolean = false,
        var isMainTeacher :Int =0,
        var uuid: String? =null
    ) : MultiItemEntity {

        /**
         * Fixed at 2 for every instance rather than being passed in through the constructor.
         */
        override val itemType: Int
            get() = 2

    }
}
