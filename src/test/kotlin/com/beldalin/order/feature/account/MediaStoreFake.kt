package com.beldalin.order.feature.account

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The phone's media store as far as the prescription screen uses it: each image is a file that is
 * read and written through the resolver, and its row gives the file's path.
 */
class MediaStoreFake : ContentProvider() {
    private val files = mutableListOf<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val file = File(context!!.cacheDir, "media${files.size}.jpg").also { files += it }
        return ContentUris.withAppendedId(uri, files.size.toLong()).also {
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { file.outputStream() }
            shadowOf(context!!.contentResolver).registerInputStreamSupplier(it) { file.inputStream() }
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(files[ContentUris.parseId(uri).toInt() - 1].path)) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null
}
