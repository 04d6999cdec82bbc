package com.raltalor.purple.android.content

/**
 * An [Exception] indicating that more space is needed than is free.
 *
 * @param neededSpace the needed space.
 * @param freeSpace the free space.
 */
data class NotEnoughFreeSpaceException(val neededSpace: Long, val freeSpace: Long) : Exception()
