package com.eldetia.common.entity.user

/**
 * The tracking of one parcel: the carrier and number, whether it is signed for ("1"), the states
 * it went through, and for integral orders the consignee's address and the mail info.
 */
data class LogisticsDetailData(
    val type: String? = null,
    val number: String? = null,
    val isSigned: String? = null,
    val list: List<ExpressStatus>? = null,
    val cnee_province: String? = null,
    val cnee_city: String? = null,
    val cnee_county: String? = null,
    val cnee_addr: String? = null,
    val mail_info: MailInfo? = null,
    val mail_no: String? = null
) {
    data class MailInfo(val name: String? = null)
}
