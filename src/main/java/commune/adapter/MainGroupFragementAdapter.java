/*
 * Supplies two pages, messages and my guild, to a view pager. Position 0 builds a conversation
 * list and every other position the guild page; mTitles only sets the count of two, and no page
 * title is provided here.
 */
package commune.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import commune.fragment.ConversationListFragment;
import commune.fragment.MainGroupMyGroupFragment;

public class MainGroupFragementAdapter extends FragmentStatePagerAdapter {

    String[] mTitles = {"我的消息", "我的公社"};

    public MainGroupFragementAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? ConversationListFragment.newInstance() : MainGroupMyGroupFragment.newInstance();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
        // destroys and recreates fragments through getItem.
        return POSITION_NONE;
    }
}
