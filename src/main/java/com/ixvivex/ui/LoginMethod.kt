/*
 * Defines exactly two login choices, PHONE and EMAIL, as fixed enum constants.
 */
package com.ixvivex.ui

enum class LoginMethod { PHONE, EMAIL }
