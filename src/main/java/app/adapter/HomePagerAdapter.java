/*
 * Supplies the home screen pager with its fragments and tab titles, reading the titles from the
 * given activity's string resources. getCount reports one page, so the pager asks only for
 * position 0. Position 0 maps to a new ProductSearchFragment titled HOME_1, and any other position
 * falls through to a ShipmentListFragment titled HOME_2.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torteria.als.R;

import app.base.BaseActivity;
import app.shop.ProductSearchFragment;
import app.shop.ShipmentListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class HomePagerAdapter extends FragmentPagerAdapter {
    private final BaseActivity activity;

    public HomePagerAdapter(BaseActivity activity, FragmentManager fragmentManager) {
        // 1 = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Kotlin null checks fail fast with an exception naming the null parameter, before the
        // activity is stored and used for titles.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return this.activity.getString(R.string.HOME_1);
        }
        return this.activity.getString(R.string.HOME_2);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return ProductSearchFragment.Companion.newInstance();
        }
        return ShipmentListFragment.Companion.newInstance();
    }
}
