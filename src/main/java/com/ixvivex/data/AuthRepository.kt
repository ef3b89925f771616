package com.ixvivex.data

import com.ixvivex.network.UserData

/**
 * A missing name becomes empty, missing isNewUser becomes false, and role is lowercased.
 */
private fun UserData.toSession() = UserSession(
    id = id,
    name = name ?: "",
    email = email,
    phone = phone,
    role = role.lowercase(),
    isNewUser = isNewUser ?: false,
    firstName = firstName,
    lastName = lastName,
    company = company,
    license = license
)
