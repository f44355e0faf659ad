/*
 * Photo with local and server paths for a multi-item list; itemType defaults to 1.
 */
package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PhotoImageBean(var localPath: String ,var serverPath:String = "",override var itemType: Int=1):MultiItemEntity{

}
