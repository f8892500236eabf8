package com.zendafen.education.lesson.planner.lessonb.util

import android.content.Context
import android.net.Uri
import java.io.FileOutputStream

/**
 * Mode "w" writes from the start of the file. A null descriptor writes nothing. Errors are printed
 * and not rethrown, so the caller never learns whether the write succeeded.
 */
fun Context.writeStringToFile(uri: Uri, string: String) {
    try {
        applicationContext.contentResolver.openFileDescriptor(uri, "w")?.use {
            FileOutputStream(it.fileDescriptor).use { fileOutputStream ->
                fileOutputStream.write(string.toByteArray())
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
