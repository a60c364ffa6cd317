/*
 * Shows one user's profile picture, read from the launching intent's extras, in the layout's
 * civUserImage view. ImageLoader is called only when the image extra is present and non-empty. The
 * name extra is passed along as is and may be null.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import co.valmera.llp.R
import kotlinx.android.synthetic.main.activity_profile_picture_viewing.*
import co.valmera.app.utils.ImageLoader

class ProfilePictureViewingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture_viewing)
        // Without a usable image string the view keeps whatever the layout defines.
        if (intent.hasExtra(EXTRA_USER_PROFILE_IMAGE) && !TextUtils.isEmpty(
                intent.getStringExtra(
                    EXTRA_USER_PROFILE_IMAGE
                )
            )
        )
            ImageLoader.loadProfileImage(
                civUserImage,
                intent.getStringExtra(EXTRA_USER_PROFILE_IMAGE),
                intent.getStringExtra(EXTRA_USER_NAME)
            )
    }

    companion object {
        const val EXTRA_USER_PROFILE_IMAGE = "USER_PROFILE_IMAGE"
        const val EXTRA_USER_NAME = "USER_NAME"
    }
}
