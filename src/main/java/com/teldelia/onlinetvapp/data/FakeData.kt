package com.teldelia.onlinetvapp.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class FakeData {
    val usersList = mutableListOf<User>(User("Diman", 22), User("Vasya", 55))

    val users = MutableLiveData<List<User>>()

    init {
        users.value = usersList
    }

    @JvmName("getUsers_2")
    fun getUsers(): LiveData<List<User>> {
        return users
    }

    fun addUser(user: User) {
        usersList.add(user)
        // Reassigning the same list instance still notifies observers. setValue must run on the
        // main thread.
        users.value = usersList
    }
}
