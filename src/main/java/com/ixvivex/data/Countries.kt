/*
 * Fixed list of selectable countries with code, display name, dial code and flag text, with
 * defaultCountry as the initial choice.
 */
package com.ixvivex.data

/**
 * Order matters: the first entry is the default, and dial codes repeat (US and CA both use +1), so
 * a dial code alone does not identify one country.
 */
val countries = listOf(
    Country("US", "United States", "+1", "\uD83C\uDDFA\uD83C\uDDF8"),
    Country("CA", "Canada", "+1", "\uD83C\uDDE8\uD83C\uDDE6"),
    Country("GB", "United Kingdom", "+44", "\uD83C\uDDEC\uD83C\uDDE7"),
    Country("AU", "Australia", "+61", "\uD83C\uDDE6\uD83C\uDDFA"),
    Country("DE", "Germany", "+49", "\uD83C\uDDE9\uD83C\uDDEA"),
    Country("FR", "France", "+33", "\uD83C\uDDEB\uD83C\uDDF7"),
    Country("IT", "Italy", "+39", "\uD83C\uDDEE\uD83C\uDDF9"),
    Country("ES", "Spain", "+34", "\uD83C\uDDEA\uD83C\uDDF8"),
    Country("JP", "Japan", "+81", "\uD83C\uDDEF\uD83C\uDDF5"),
    Country("KR", "South Korea", "+82", "\uD83C\uDDF0\uD83C\uDDF7"),
    Country("CN", "China", "+86", "\uD83C\uDDE8\uD83C\uDDF3"),
    Country("HK", "Hong Kong", "+852", "\uD83C\uDDED\uD83C\uDDF0"),
    Country("TW", "Taiwan", "+886", "\uD83C\uDDF9\uD83C\uDDFC"),
    Country("SG", "Singapore", "+65", "\uD83C\uDDF8\uD83C\uDDEC"),
    Country("IN", "India", "+91", "\uD83C\uDDEE\uD83C\uDDF3"),
    Country("AE", "UAE", "+971", "\uD83C\uDDE6\uD83C\uDDEA"),
    Country("BR", "Brazil", "+55", "\uD83C\uDDE7\uD83C\uDDF7"),
    Country("MX", "Mexico", "+52", "\uD83C\uDDF2\uD83C\uDDFD"),
    Country("RU", "Russia", "+7", "\uD83C\uDDF7\uD83C\uDDFA"),
    Country("NZ", "New Zealand", "+64", "\uD83C\uDDF3\uD83C\uDDFF"),
)

/**
 * Resolves to the United States entry, so reordering the list changes the default.
 */
val defaultCountry = countries[0]
