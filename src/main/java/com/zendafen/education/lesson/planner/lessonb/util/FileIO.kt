package com.zendafen.education.lesson.planner.lessonb.util

import android.content.Context
import android.net.Uri
import java.io.FileOutputStream

/**
 * Mode "wt" writes from the start of the file and drops what was there. A null descriptor writes
 * nothing. Errors are printed and not rethrown, so the caller never learns whether the write
 * succeeded.
 */
fun Context.writeStringToFile(uri: Uri, string: String) {
    try {
        applicationContext.contentResolver.openFileDescriptor(uri, "wt")?.use {
            FileOutputStream(it.fileDescriptor).use { fileOutputStream ->
                fileOutputStream.write(string.toByteArray())
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
