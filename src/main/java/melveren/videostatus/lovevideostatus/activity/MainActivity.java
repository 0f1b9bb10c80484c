/*
 * Shows three fragments in a swipeable ViewPager and keeps a bottom navigation bar in step with it
 * in both directions. Tapping a menu item moves the pager to the page whose index equals the
 * item's order value. Swiping to a page checks the menu item at that index. The three fragments
 * are created once as fields, and the adapter hands back those same instances rather than building
 * new ones.
 */
package melveren.videostatus.lovevideostatus.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import melveren.videostatus.lovevideostatus.R;

import unnamed.ThirdTabFragment;
import unnamed.LatestFragment;
import unnamed.PopularFragment;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private BottomNavigationView bottomNavigation;

    private LatestFragment firstFragment = new LatestFragment();
    private PopularFragment secondFragment = new PopularFragment();
    private ThirdTabFragment thirdFragment = new ThirdTabFragment();

    /**
     * Uses the item's order value as the page index, so the menu items' order values must be 0, 1
     * and 2 in the same sequence as the adapter. A value outside that range points at a page that
     * does not exist. Moving the pager also fires onPageSelected, which re-checks the same item,
     * so the two listeners do not loop.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    viewPager.setCurrentItem(item.getOrder());
                    return true;
                }

            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Registered before the adapter is set, so selection callbacks reach this activity from
        // the first page change on.
        viewPager.addOnPageChangeListener(this);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 map to the three fields. Any other position returns null, but
                // getCount keeps the pager inside that range.
                switch (position) {
                    case 0:
                        return firstFragment;
                    case 1:
                        return secondFragment;
                    case 2:
                        return thirdFragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Looks up the menu item by its index in the menu, while the tap path above uses the order
        // value. Both must agree with the page order for the highlight to follow swipes.
        bottomNavigation.getMenu().getItem(position).setChecked(true);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
