/*
 * Hosts the onboarding pager and ends onboarding with RESULT_OK. onCreate wires the views, then
 * asks the presenter to set up pages; the presenter's renderer builds the fragments and calls
 * addFragmentList synchronously, which stores them in fragmentList before the pager adapter reads
 * it. Skip taps from the label or a page's button go back through the presenter to openApp.
 */
package com.beltavio.android.gps.features.onboarding.view.ui

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.onboarding.Onboarding
import com.beltavio.android.gps.features.onboarding.domain.OnboardingPresenter
import com.beltavio.android.gps.features.onboarding.view.renderer.OnboardingRenderer
import com.beltavio.android.gps.utils.extensions.fadeIn
import com.beltavio.android.gps.utils.extensions.fadeOut

class OnboardingActivity : AppCompatActivity(), Onboarding.View {

    private lateinit var presenter: Onboarding.Presenter
    private lateinit var viewPager: ViewPager
    private lateinit var pageIndicatorView: PageIndicatorView
    private lateinit var skipTv: TextView

    private var fragmentList = listOf<OnboardingFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_on_boarding)

        viewPager = findViewById(R.id.vpager_onboarding_viewpager)
        // The listener reads presenter only when clicked, by which point onCreate has assigned it
        // below.
        skipTv = findViewById<TextView>(R.id.tv_onboarding_skip).apply {
            setOnClickListener { presenter.onSkipOnboardingClicked() }
            setText(R.string.onboarding_skip)
        }

        pageIndicatorView = findViewById(R.id.pi_onboarding)

        presenter = OnboardingPresenter()
        presenter.attachRenderer(OnboardingRenderer(this, this))
        // Must run before the adapter is set so fragmentList already holds the pages when the
        // pager first asks for its count.
        presenter.setupOnboardingFragments()

        viewPager.adapter = OnboardingPagerAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            // With four pages, selecting position 3 fades the skip label out; leaving it fades the
            // label back in, and the alpha check skips fadeIn when the label is already fully
            // opaque.
            override fun onPageSelected(position: Int) {
                if (position == fragmentList.size - 1) {
                    skipTv.fadeOut(500)
                } else if (skipTv.alpha != 1f) {
                    skipTv.fadeIn(500)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's renderer, which holds this activity as its view and context.
        presenter.detachRenderer()
    }

    inner class OnboardingPagerAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragmentList.size

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds instead of
         * calling getItem, so the skip callback is set again here on whatever fragment comes back.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also {
                (it as? OnboardingFragment)?.onSkipClicked = presenter::onSkipOnboardingClicked
            }
        }
    }

    override fun addFragmentList(fragmentList: List<OnboardingFragment>) {
        fragmentList.map {
            it.onSkipClicked = presenter::onSkipOnboardingClicked
        }
        this.fragmentList = fragmentList
        pageIndicatorView.count = fragmentList.size
        pageIndicatorView.selection = 1
    }

    override fun openApp() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
