/*
 * Shows a swipeable onboarding carousel whose images, headline and sub-headline depend on the user
 * type passed in the launching intent, then hands off to a signup screen. onCreate reads the type
 * and inflates the binding before wiring the pager and click listeners, so binding and
 * pagerAdapter are set before any listener can run. The adapter holds only the images; the
 * page-change listener copies the matching text into two TextViews using the same index. Next and
 * Skip move the pager forward, and Start, shown only on the last page, launches signup.
 */
package co.valmera.app.ui.common.signup.onboarding

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.llp.R
import co.valmera.llp.databinding.ActivityNewOnboardingBinding
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.Analytics

class RevampOnBoardingActivity : BaseActivity() {
    private var pagerAdapter: OnboardingPagerAdapter? = null
    var binding: ActivityNewOnboardingBinding? = null
    private var userType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to the student type; any other value, tutor included, gets the
        // parent content below.
        userType = intent.getIntExtra("param_type", Analytics.UserType.STUDENT.value)
        binding = ActivityNewOnboardingBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setupViewPager()
        setupClickListeners()

    }

    override fun getComponent(): BaseViewModel? = null

    private fun setupViewPager() {
        val textList: ArrayList<String>
        val subTextList: ArrayList<String>
        val imageList: ArrayList<Int>
        // The text, sub-text and image lists must line up index for index, and each text array
        // needs at least as many entries as there are images, or onPageSelected will index past
        // its end.
        when (userType) {
            Analytics.UserType.STUDENT.value -> {
                textList = ArrayList(resources.getStringArray(R.array.onboarding_revamp_text_student).toList())
                subTextList = ArrayList(resources.getStringArray(R.array.onboarding_revamp_sub_text_student).toList())
                imageList = getStudentImages()
            }
            else -> {
                textList = ArrayList(resources.getStringArray(R.array.onboarding_revamp_text_parent).toList())
                subTextList = ArrayList(resources.getStringArray(R.array.onboarding_revamp_sub_text_parent).toList())
                imageList = getParentImages()
            }
        }

        pagerAdapter = OnboardingPagerAdapter(this, imageList)

        binding?.vpImages?.adapter = pagerAdapter
        binding?.tabLayoutImageSlider?.setupWithViewPager(binding?.vpImages)

        binding?.btnNext?.setOnClickListener { goToNextPage() }
        binding?.tvText?.text = textList[0]
        binding?.tvSubText?.text = subTextList[0]
        binding?.vpImages?.setCurrentItem(0, true)
        binding?.vpImages?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // onPageScrolled reports the leftmost visible page during both drags and programmatic
            // scrolls, so with four images the buttons switch once position reaches 3.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Only the start button is shown on the last page
                if (position == pagerAdapter!!.count - 1) {
                    binding?.btnNext?.visibility = View.GONE
                    binding?.btnSkip?.visibility = View.GONE
                    binding?.btnStart?.visibility = View.VISIBLE
                } else {
                    binding?.btnNext?.visibility = View.VISIBLE
                    binding?.btnSkip?.visibility = View.VISIBLE
                    binding?.btnStart?.visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {
                binding?.tvText?.text = textList[position]
                binding?.tvSubText?.text = subTextList[position]
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun setupClickListeners() {
        // This replaces the Next listener set in setupViewPager; both call goToNextPage.
        binding?.btnNext?.setOnClickListener {
            goToNextPage()
        }
        binding?.btnSkip?.setOnClickListener {
            // Index 3 is the last page of both four-image lists, so Skip lands where
            // onPageScrolled switches to the Start-only state.
            binding?.vpImages?.setCurrentItem(3)
        }
        binding?.btnStart?.setOnClickListener {
            launchSignUpActivity()
        }
    }

    private fun launchSignUpActivity() {
        // Reuses the incoming intent, so its extras, including param_type, are carried to the
        // signup screen; finish removes onboarding from the back stack.
        intent.run {
            if (userType == Analytics.UserType.TUTOR.value) {
                setClass(this@RevampOnBoardingActivity, AfterTutorSignupActivity::class.java)
            } else {
                setClass(this@RevampOnBoardingActivity, SignUpActivityV2::class.java)
            }
            startActivity(this)
            finish()
        }
    }

    private fun goToNextPage() {
        binding?.vpImages?.run {
            // Below the last index it animates one page forward; on the last page it sets the same
            // Start-only button state as onPageScrolled.
            if (currentItem < pagerAdapter!!.count - 1) {
                setCurrentItem(currentItem + 1, true)
            } else if (currentItem == pagerAdapter!!.count - 1) {
                binding?.btnNext?.visibility = View.GONE
                binding?.btnSkip?.visibility = View.GONE
                binding?.btnStart?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Both lists hold four drawables, which fixes the page count the adapter reports and the
         * index Skip jumps to.
         */
        fun getStudentImages(): ArrayList<Int> {
            return arrayListOf<Int>(
                    R.drawable.consuming,
                    R.drawable.chatannouncements,
                    R.drawable.store,
                    R.drawable.testanalysis

            )
        }

        fun getParentImages(): ArrayList<Int> {
            return arrayListOf<Int>(
                    R.drawable.consuming,
                    R.drawable.chatannouncements,
                    R.drawable.parentfees,
                    R.drawable.testanalysis
            )
        }

    }

}
