/*
 * Starts a square crop of a chosen image for a moment cover and returns the Uri where the result
 * will be written. cropCoverImage builds an app folder with a temp subfolder on external storage,
 * names the file with the current time in milliseconds, and opens the crop screen from the
 * fragment. The returned Uri points to a real file only after the crop finishes. CropOptionsHolder
 * supplies the screen settings.
 */
package com.allavik.baselibrary.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.support.v4.app.Fragment
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File

class CoverCropper {
    companion object {
        fun cropCoverImage(context: Context, fragment: Fragment, sourceUri: Uri): Uri {

            val dir = File(Environment.getExternalStorageDirectory().toString() + "/com.allavik.allavik/")

            // mkdir creates a single level, so this folder must exist before temp is made inside
            // it.
            if (!dir.exists()) {
                dir.mkdir()
            }

            val dirTemp = File(dir, "/temp/")

            if (!dirTemp.exists()) {
                dirTemp.mkdir()
            }

            // The millisecond timestamp gives each crop a distinct name, for example
            // crop_moment_cover_image123.jpg for a time of 123.
            val file = File(dirTemp, "crop_moment_cover_image${System.currentTimeMillis()}.jpg")

            val destinationUri = Uri.fromFile(file)

            // With a 1:1 ratio and a 1080 limit, a 2000x2000 crop is scaled down to 1080x1080. The
            // result returns to the fragment with request code 193.
            UCrop.of(sourceUri, destinationUri)
                    .withOptions(CropOptionsHolder.getMomentCoverOptions())
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(1080, 1080)
                    .start(context, fragment, 193)

            return destinationUri
        }

        private object CompressFormatHolder {
            val format = Bitmap.CompressFormat.JPEG
        }

        private object CropOptionsHolder {
            fun getMomentCoverOptions(): UCrop.Options {
                val options = UCrop.Options()
                options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
                options.setHideBottomControls(true)
                options.setToolbarColor(Color.BLACK)
                options.setStatusBarColor(Color.BLACK)
                options.setToolbarWidgetColor(Color.WHITE)
                options.setToolbarTitle("剪裁")
                // Turning off free-style cropping keeps the frame at the 1:1 ratio set by the
                // caller.
                options.setFreeStyleCropEnabled(false)
                options.setCompressionFormat(CompressFormatHolder.format)
                // JPEG at quality 100 gives the least lossy output.
                options.setCompressionQuality(100)
                options.setMaxScaleMultiplier(10f)
                options.setShowCropFrame(true)
                return options
            }
        }
    }
}
