/*
 * Lets the user attach up to three prescription images, taken with the camera or picked from the
 * gallery, shows them in a horizontal list and passes them with the typed remarks to the presenter
 * for upload. A tap on the upload area opens a chooser dialog; the chosen source checks
 * permissions, then launches either a capture intent that writes into a temp file or a gallery
 * pick. onActivityResult decodes the result, rotates it by its EXIF orientation, saves a copy to
 * MediaStore, has ImageUtils resize and compress it, and adds it to the list. imageFileList and
 * imageFileStringList are parallel lists, so every add or remove changes both and then notifies
 * the adapter.
 */
package com.beldalin.order.feature.prescription

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.CursorLoader
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.beldalin.order.R
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.PrescriptionImageAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.PrescriptionImageViewRemoveListener
import com.beldalin.order.utils.constants.Constants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.ImageUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog

import kotlinx.android.synthetic.main.activity_prescription.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PrescriptionActivity : BaseActivity<PrescriptionView, PrescriptionPresenter>(), PrescriptionView,
    View.OnClickListener {

    /**
     * Holds "camera" or "gallery". It is set before the permission check so that
     * onRequestPermissionsResult knows which source to resume, and it stays empty until the first
     * pick.
     */
    private var imageType: String = ""
    private lateinit var prescriptionImageAdapter: PrescriptionImageAdapter

    /**
     * Index i in this list and in imageFileStringList refers to the same image; the adapter is
     * built on the string list, and the presenter receives this one.
     */
    private lateinit var imageFileList:  MutableList<File>
    private lateinit var imageFileStringList: MutableList<String>
    /**
     * Holds the last decoded bitmap from either source, replaced on each result.
     */
    private var bitmap: Bitmap? = null
    /**
     * Set by createImageFile just before the camera launches and read back in onActivityResult,
     * because the capture intent returns no image data of its own.
     */
    private var mCurrentPhotoPath: String? = null
    /**
     * Holds the FileProvider URI of the camera target or the URI returned by the gallery,
     * depending on which flow ran last.
     */
    private var picUri: Uri? = null
    /**
     * The source chooser; both result paths dismiss it once an image comes back.
     */
    private var originalDialog: Dialog? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var contextVal : Context? = null
    var eventLogs: EventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else because the activity can be recreated while the camera app
        // is in front, and the camera result then needs the temp file path.
        mCurrentPhotoPath = savedInstanceState?.getString("currentPhotoPath")
        setContentView(R.layout.activity_prescription)
        // Resets this stored flag to false each time the screen is created.
        PreferenceUtils.saveToGoToPrescription(this@PrescriptionActivity,false)
        eventLogs = EventLogs.getInstance()

        initToolbar()
        initListener()
        // Both image lists are lateinit and are only created here, so onClick and the result
        // handlers depend on this call having run.
        initRecyclerView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putString("currentPhotoPath", mCurrentPhotoPath)
    }

    override fun createPresenter(): PrescriptionPresenter {
        return PrescriptionPresenter(this)
    }

    override fun hideSkeletonLoading() {
        prbPrescription?.viewGone()

    }

    override fun showSkeletonLoading() {
        prbPrescription?.viewVisible()
    }

    /**
     * Empties the remarks, both lists and the shown thumbnails before leaving the screen.
     */
    override fun clearAllListAndRemarksAndGoBack() {
        edtRemarks?.text?.clear()
        imageFileStringList.clear()
        imageFileList.clear()
        prescriptionImageAdapter.notifyDataSetChanged()

        onBackPressed()

    }

    override fun onClick(v: View?) {
        when (v) {
            rllImageUpload -> {
                // The three-image limit is checked here before the chooser opens;
                // addImageToAdapter checks it again when a result arrives.
                if (imageFileList.size < 3)
                    selectImage()
                else
                    showMessagePop(getString(R.string.only_3_images))
            }
            btnSubmitPrescription -> {
                // The presenter gets the files, the trimmed remarks (for example "  after meals "
                // becomes "after meals"), the event logger, this activity and the remarks field.
                presenter.postPrescription(imageFileList,
                    edtRemarks?.text.toString().trim(),eventLogs,this@PrescriptionActivity, edtRemarks)

            }

        }
    }

    override fun showErrorDialog(errorMsg: String?) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result code other than RESULT_CANCELED is treated as success.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == Constants.CAMERA) {
                // Camera results carry no data, so the image is read from the path prepared in
                // createImageFile.
                uploadImage(mCurrentPhotoPath)
            } else if (requestCode == Constants.GALLERY) {
                picUri = data?.data

                if (originalDialog != null)
                {
                    originalDialog!!.dismiss()
                }

                if (picUri != null)
                {
                    try {
                        // The full bitmap comes from the content URI, while the file path resolved
                        // through MediaStore is used to read the EXIF orientation.
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, picUri)

                        val picturePath = getPath(picUri!!)

                        if (bitmap != null)
                        {
                            getGalleryFileAndAddToList(rotateBitmap(bitmap!!,picturePath), picturePath)

                        }

                    } catch (e: IOException) {
                        // A failed read shows a message whose OK button reopens the chooser, so
                        // the user can try again.
                        e.printStackTrace()
                        CustomDialog.showMessagePop(this@PrescriptionActivity, getString(R.string.photo_failed), object :
                            DialogListener {
                            override fun onOkClicked() {
                                selectImage()
                            }
                        })
                    }
                }
                else
                {
                    // A gallery result with no URI is handled the same way as a failed read.
                    CustomDialog.showMessagePop(this@PrescriptionActivity, getString(R.string.photo_failed), object :
                        DialogListener {
                        override fun onOkClicked() {
                            selectImage()
                        }
                    })
                }
            }
        }
    }

    /**
     * Saves the rotated bitmap as a new MediaStore image, resolves that copy's file path, and lets
     * ImageUtils resize and compress the copy; a null result adds nothing.
     */
    private fun getGalleryFileAndAddToList(rotatedBitmap: Bitmap?, imagePath: String) {
        val path = getPath(getImageUri(rotatedBitmap!!))
        val file = File(path)
        val imgPath = ImageUtils.resizeAndCompressImageBeforeUpload(this@PrescriptionActivity, path, file.name)
        if (imgPath != null) {
            addImageToAdapter(File(imgPath))
        }
    }
    /**
     * Also saves the rotated bitmap to MediaStore, but ImageUtils reads from imagePath, the camera
     * temp file, and takes only the file name from the saved copy.
     */
    private fun getFileAndAddToList(rotatedBitmap: Bitmap?, imagePath: String) {
        val path = getPath(getImageUri(rotatedBitmap!!))
        val file = File(path)
        val imgPath = ImageUtils.resizeAndCompressImageBeforeUpload(this@PrescriptionActivity, imagePath, file.name)
        if (imgPath != null) {
            addImageToAdapter(File(imgPath))
        }
    }

    /**
     * Rotates by the EXIF angle. For example, a 4000x3000 image tagged ROTATE_90 turns 90 degrees
     * and comes out 3000x4000; with angle 0 the matrix stays identity and the size is kept. The
     * true flag turns on filtering while the pixels are transformed.
     */
    private fun rotateBitmap(bitmap: Bitmap?, picturePath: String): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(getImageOrientation(picturePath).toFloat())
        return Bitmap.createBitmap(
            bitmap!!, 0, 0,
            bitmap.width, bitmap.height,
            matrix, true
        )
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.upload_prescription)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        rllImageUpload?.setOnClickListener(this)
        btnSubmitPrescription?.setOnClickListener(this)
    }

    /**
     * Builds a new chooser dialog on each call, with rows for camera, gallery and cancel taken
     * from the upload_photo layout.
     */
    private fun selectImage() {
        val context: Context = this@PrescriptionActivity
        alertDialogBuilder = AlertDialog.Builder(context)
        contextVal = context
        val alertLayout = View.inflate(context, R.layout.upload_photo, null)
        val camera: LinearLayout = alertLayout.findViewById<View>(R.id.lytTakePhoto) as LinearLayout
        val gallery: LinearLayout = alertLayout.findViewById<View>(R.id.lytChooseGallery) as LinearLayout
        val cancel: LinearLayout = alertLayout.findViewById<View>(R.id.lytCancel) as LinearLayout

        camera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openCamera()
            }
        })

        gallery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openGallery()
            }
        })

        alertDialogBuilder?.setView(alertLayout)
        originalDialog = alertDialogBuilder?.create()

        // Dims the screen behind the dialog to 70 percent.
        originalDialog?.window?.setDimAmount(0.7f)

        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                originalDialog?.dismiss()
            }
        })

        // A tap outside the dialog dismisses it, as the cancel row does.
        originalDialog?.setCanceledOnTouchOutside(true)
        originalDialog?.show()
    }

    /**
     * Records the source, then launches the camera only if all three permissions pass isGranted;
     * otherwise it asks for them, and onRequestPermissionsResult resumes the capture.
     */
    fun openCamera() {
        imageType = "camera"
        if (isGranted(Manifest.permission.CAMERA) &&
            isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            imagePicker()
        } else {
            checkCameraPermission()
        }
    }

    /**
     * Requires the same three permissions as the camera path, CAMERA included, before starting the
     * MediaStore pick with request code GALLERY.
     */
    fun openGallery() {
        imageType = "gallery"
        if (isGranted(Manifest.permission.CAMERA) &&
            isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ), Constants.GALLERY
            )
        } else {
            checkCameraPermission()
        }
    }

    /**
     * From Android 13 on the storage permissions are never granted; the camera writes into the
     * app's own folder and the gallery picker needs none, so there they count as granted.
     */
    private fun isGranted(permission: String): Boolean =
        (Build.VERSION.SDK_INT >= 33 && permission != Manifest.permission.CAMERA) ||
            ActivityCompat.checkSelfPermission(this@PrescriptionActivity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Once the user grants what the pick needs, the camera or the gallery that was asked for opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 matches the one used in checkCameraPermission. The check goes through
        // isGranted rather than grantResults, so from Android 13 on the storage entries pass
        // whatever the user chose. The gallery branch re-enters openGallery, which checks again
        // before picking.
        if (requestCode == 1 && permissions.all { isGranted(it) }) {
            if (imageType == "camera") imagePicker() else openGallery()
        }
    }

    /**
     * An explanation dialog appears only when the system reports that a rationale should be shown
     * for all three permissions; otherwise the request goes out directly. Both branches use
     * request code 1.
     */
    private fun checkCameraPermission() {
        if (!isGranted(Manifest.permission.CAMERA)
            || !isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            || !isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this@PrescriptionActivity,
                    Manifest.permission.CAMERA
                ) && ActivityCompat.shouldShowRequestPermissionRationale(
                    this@PrescriptionActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                && ActivityCompat.shouldShowRequestPermissionRationale(
                    this@PrescriptionActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val alertDialog = AlertDialog.Builder(
                    this@PrescriptionActivity,
                    R.style.DialogTheme
                ).setTitle(getString(R.string.title_camera_storage_permission))
                    .setMessage(getString(R.string.text_camera_storage_permission))
                    .setPositiveButton("OK") { dialog, which ->
                        ActivityCompat.requestPermissions(
                            this@PrescriptionActivity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ), 1
                        )
                    }.create()
                // The dialog cannot be dismissed, so its OK button, which sends the permission
                // request, is the only way out.
                alertDialog.setCancelable(false)
                alertDialog.show()
            } else {
                ActivityCompat.requestPermissions(
                    this@PrescriptionActivity, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1
                )
            }
        }
    }

    /**
     * Nothing happens when no app can handle the capture intent or when the temp file cannot be
     * created, because that IOException is swallowed.
     */
    private fun imagePicker() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ignored: IOException) {
            }

            if (photoFile != null) {
                Log.d("PackageName2", packageName)
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared with that authority, or getUriForFile throws.
                picUri = FileProvider.getUriForFile(
                    this,
                    "$packageName.fileprovider",
                    photoFile
                )
                // EXTRA_OUTPUT makes the camera app write the full image into the temp file rather
                // than return a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri)
                startActivityForResult(intent, Constants.CAMERA)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // createTempFile adds random characters after the prefix, so two photos taken in the same
        // second still get separate files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The app's own external pictures folder.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        // Stored so that onActivityResult, and onSaveInstanceState across recreation, can reach
        // the photo.
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * A null or empty path, such as after a recreation without saved state, shows the failure
     * popup, which offers the chooser again.
     */
    private fun uploadImage(picturePath: String?) {
        if (originalDialog != null)
        {
            originalDialog!!.dismiss()
        }

        if (picturePath != null && !TextUtils.isEmpty(picturePath))
        {
            bitmap = getBitmap(picturePath)

            if (bitmap != null)
            {
                // A null bitmap is skipped here without any message.
                getFileAndAddToList(rotateBitmap(bitmap!!, picturePath), picturePath)
            }
        }
        else
        {
            CustomDialog.showMessagePop(this@PrescriptionActivity, getString(R.string.photo_failed), object :
                DialogListener {
                override fun onOkClicked() {
                    selectImage()
                }
            })
        }
    }

    /**
     * Decodes the file as ARGB_8888. Any exception, including a missing file, is logged and turns
     * into null.
     */
    private fun getBitmap(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val file = File(path)

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Maps the EXIF tag to degrees. NORMAL, a missing tag, flipped or transposed values, and
     * IOExceptions all give 0.
     */
    private fun getImageOrientation(imagePath: String): Int {
        var rotate = 0
        try {
            val imageFile = File(imagePath)
            val exif = ExifInterface(
                imageFile.absolutePath
            )
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return rotate
    }

    /**
     * Queries the DATA column of the content URI to get a file path. loadInBackground is called
     * directly, so the query runs on the calling thread; a null column value becomes "".
     */
    private fun getPath(contentUri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(this, contentUri, proj, null, null, null)
        val cursor = loader.loadInBackground()
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        val result = cursor.getString(column_index)

        cursor.close()

        return result ?: ""
    }

    /**
     * insertImage saves the bitmap into the shared MediaStore with a title of "IMG_" plus the
     * current time and returns a content URI string. Each added image therefore also leaves a copy
     * in the device gallery.
     */
    private fun getImageUri(inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(contentResolver, inImage, "IMG_" + Calendar.getInstance().time, null)
        return Uri.parse(path)
    }

    private fun addImageToAdapter(imageFile: File) {
        // This second limit covers results that arrive when three images are already attached; a
        // toast is shown instead of adding.
        if (imageFileList.size < 3)
        {
            imageFileList.add(imageFile)
            imageFileStringList.add(imageFile.path)
            prescriptionImageAdapter.notifyDataSetChanged()

            // Shows the list once it holds at least one image.
            rcvPrescriptionImages?.viewVisible()
        }
        else
        {
            showToast(getString(R.string.only_3_images))
        }
    }

    /**
     * The position comes from the adapter's remove callback and indexes both parallel lists; the
     * list is hidden when its last image is removed.
     */
    private fun removeImageFromAdapter(imagePosition: Int) {
        imageFileList.removeAt(imagePosition)
        imageFileStringList.removeAt(imagePosition)
        prescriptionImageAdapter.notifyDataSetChanged()

        if (imageFileList.isEmpty())
        {
            rcvPrescriptionImages?.viewGone()
        }
        else
        {
            rcvPrescriptionImages?.viewVisible()
        }
    }

    private fun initRecyclerView() {
        // Lays the thumbnails out in a single horizontal row.
        rcvPrescriptionImages?.layoutManager = LinearLayoutManager(this@PrescriptionActivity, LinearLayoutManager.HORIZONTAL, false)

        rcvPrescriptionImages?.setHasFixedSize(true)

        rcvPrescriptionImages?.isNestedScrollingEnabled = true

        imageFileList = ArrayList()

        imageFileStringList = ArrayList()

        for (i in 0 until imageFileList.size)
        {
            imageFileStringList[i] = imageFileList[i].path
        }

        // The adapter is given imageFileStringList, and every change to that list is followed by
        // notifyDataSetChanged.
        prescriptionImageAdapter = PrescriptionImageAdapter(
            this@PrescriptionActivity,
            imageFileStringList,
            object : PrescriptionImageViewRemoveListener {
                override fun viewImage(position: Int) {

                }

                // Removal is delegated so that both lists and the list's visibility stay in step.
                override fun removeImage(position: Int) {
                    removeImageFromAdapter(position)
                }
            })

        rcvPrescriptionImages?.adapter = prescriptionImageAdapter
    }
}
