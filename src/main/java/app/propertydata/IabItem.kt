package app.propertydata

/** The products of the shop: jewel packs and the removal of ads. */
enum class IabItem(val sku: String, val jewelCount: Int) {
    REMOVE_ADS("remove_ads", 0),
    JEWEL_A_PACK("jewel_a_pack", 100),
    JEWEL_B_PACK("jewel_b_pack", 300),
    JEWEL_C_PACK("jewel_c_pack", 700),
    JEWEL_D_PACK("jewel_d_pack", 1500)
}
