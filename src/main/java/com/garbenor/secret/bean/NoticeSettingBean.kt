package com.garbenor.secret.bean

/**
 * Each flag uses 0 for off and 1 for on, mutable for toggling.
 */
data class NoticeSettingBean(
    var isChat: Int,//是否接收会话消息 0:不接收，1接收
    var isInteract: Int,//是否接收互动消息 0:不接收，1接收
    var isSystem: Int,//是否接收系统消息 0:不接收，1接收
    var isVoice: Int,//铃声 0:不接收，1接收
    var isShake: Int//振动 0:不接收，1接收

)
