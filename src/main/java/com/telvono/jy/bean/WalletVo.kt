/*
 * Holds a whole-number balance that defaults to 0, so WalletVo() needs no arguments.
 */
package com.telvono.jy.bean

import com.google.gson.annotations.Expose

data class WalletVo(
    @Expose
    var balance: Int = 0
)
