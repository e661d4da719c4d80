/*
 * Provides the two search tabs, guilds and players, to a view pager, with titles taken from
 * TITLES; the page count follows the length of that array.
 */
package commune.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import commune.fragment.FindGroupFragment;
import commune.fragment.FindUserFragment;

public class SearchGruopAdapter extends FragmentStatePagerAdapter {

    private String[] TITLES = {"找公社", "找玩家"};

    public SearchGruopAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 return null; the count of two keeps them from being
        // requested.
        if (position == 0) {
            fragment = FindGroupFragment.newInstance();
        } else if (position == 1) {
            fragment = FindUserFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE forces the fragments to be rebuilt on every
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return TITLES == null ? 0 : TITLES.length;
    }
}
