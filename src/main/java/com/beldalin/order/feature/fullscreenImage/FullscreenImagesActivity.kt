/*
 * Shows a product's images one at a time on a full-screen page, with previous and next arrows to
 * step through them. The image list, the starting index and the title come from the launching
 * intent. init copies the list, sets currentPage, sets which arrows are visible and loads the
 * first image through Glide. Each arrow tap moves currentPage by one, then handlePrevNext hides
 * the arrow at either end and setImage loads the image at that index. Both look up views with
 * findViewById, so they rely on setContentView having run first, as onCreate does.
 */
package com.beldalin.order.feature.fullscreenImage

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.Images
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.customviews.TouchViewImageView

class FullscreenImagesActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var mPager: ViewPager
    /**
     * Index into imagesList of the image on screen, taken from the "itemPlace" extra and moved by
     * one on each arrow tap.
     */
    var currentPage: Int = 0
    var isFirst = true
    var imagesList: List<Images> = ArrayList()
    /**
     * Filled by init with the same items as imagesList, and read only by the bound check on the
     * next arrow.
     */
    private val ImagesArray = ArrayList<Images>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images_full)

        // Reading the extras first loads the starting image and sets arrow visibility before the
        // arrows get their click listeners.
        getPostDetails()
        setToolbar()
        initListener()

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in setToolbar arrives as android.R.id.home and closes the screen as
        // the back button does.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View?) {
        if (view == findViewById<ImageView>(R.id.imvPrevious)) {
            // On the first image a previous tap only refreshes the arrows and leaves the image as
            // it is.
            if (this.currentPage == 0) {
                handlePrevNext()
            } else {
                this.currentPage--
                handlePrevNext()
                setImage()
            }
        } else if (view == findViewById<ImageView>(R.id.imvNext)) {
            // Next only refreshes the arrows when currentPage equals the size of the copied list;
            // otherwise the page advances and the image at the new index loads.
            if (this.currentPage == this.ImagesArray.size) {
                handlePrevNext()
            } else {
                // The first "next" tap steps on from the image the screen opened on
                if (isFirst) {
                    isFirst = false
                    this.currentPage++
                    handlePrevNext()
                    setImage()
                } else {
                    this.currentPage++
                    handlePrevNext()
                    setImage()
                }
            }
        }
    }

    /**
     * Picks arrow visibility from currentPage and the list size: with three images, page 0 hides
     * previous, page 2 hides next and page 1 shows both, while a single image hides both.
     */
    private fun handlePrevNext() {
        if (imagesList.size == 1) {
            val imvPrevious = findViewById<ImageView>(R.id.imvPrevious)
            imvPrevious?.viewGone()
            val imvNext = findViewById<ImageView>(R.id.imvNext)
            imvNext?.viewGone()
        } else {
            if (this.currentPage == 0) {
                val imvPrevious = findViewById<ImageView>(R.id.imvPrevious)
                imvPrevious?.viewGone()
                val imvNext = findViewById<ImageView>(R.id.imvNext)
                imvNext?.viewVisible()
            } else if (this.currentPage == imagesList.size - 1) {
                val imvPrevious = findViewById<ImageView>(R.id.imvPrevious)
                imvPrevious?.viewVisible()
                val imvNext = findViewById<ImageView>(R.id.imvNext)
                imvNext?.viewGone()
            } else {
                val imvPrevious = findViewById<ImageView>(R.id.imvPrevious)
                imvPrevious?.viewVisible()
                val imvNext = findViewById<ImageView>(R.id.imvNext)
                imvNext?.viewVisible()
            }
        }
    }

    private fun getPostDetails() {
        // A missing list extra becomes an empty list, and a missing "itemPlace" becomes 0.
        imagesList =
            intent?.getParcelableArrayListExtra<Images>("productImagesList") ?: arrayListOf()
        val imagePlace = intent?.getIntExtra("itemPlace", 0)
        val productName = intent?.getStringExtra("productName")
        init(imagesList, imagePlace)
        title = productName
    }
    private fun setToolbar() {
        val toolBar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
    private fun init(imageList: List<Images>, imagePlace: Int?) {
        if (imageList.isNotEmpty()) {
            for (i in imageList.indices) {
                ImagesArray.add(imageList[i])
            }
        }
        // A null place, possible only because intent is read through a safe call, falls back to
        // the first image.
        this.currentPage = imagePlace ?: 0
        handlePrevNext()
        setImage()
    }

    private fun initListener() {
        val imvPrevious = findViewById<ImageView>(R.id.imvPrevious)
        imvPrevious?.setOnClickListener(this)
        val imvNext = findViewById<ImageView>(R.id.imvNext)
        imvNext?.setOnClickListener(this)
    }

    /**
     * Loads the imageName of imagesList[currentPage]; an index outside the list, such as itemPlace
     * 5 with three images, returns without loading anything.
     */
    private fun setImage() {
        // Nothing to show without images. The image is decoded at its original size and fitted
        // inside the view.
        if (this.currentPage !in imagesList.indices) return
        val imvLargeProductImage = findViewById<TouchViewImageView>(R.id.imvProductImageLarge)
        Glide.with(this)
            .load(imagesList[this.currentPage].imageName)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .fitCenter()
            .into(imvLargeProductImage)
    }
}
