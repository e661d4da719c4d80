/*
 * Grid picker for guild icons. initView shows every entry of GUILD_ICONS except the first in a
 * five-column grid and turns off the refresh spinner, since the list is static. Tapping an icon
 * sends its drawable id and its index in GUILD_ICONS back as fragment result 200, then goes back.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privirio.floatingcloudsdk.R;

import commune.GuildConstant;

import java.util.Arrays;
import java.util.List;

public class ChoiceGuildIconFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener{

    private List<Integer> icons;

    public static ChoiceGuildIconFragment newInstance() {

        Bundle args = new Bundle();

        ChoiceGuildIconFragment fragment = new ChoiceGuildIconFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "公社头像";
    }

    @Override
    public void initView(View view) {
        RecyclerView mRecyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity,5,OrientationHelper.VERTICAL,false));
        // Index 0 of GUILD_ICONS is skipped, e.g. an array of 9 ids gives 8 icons; the array needs
        // at least one entry.
        Integer[] iconIds=new Integer[GuildConstant.GUILD_ICONS.length-1];
        System.arraycopy(GuildConstant.GUILD_ICONS,1,iconIds,0,iconIds.length);
        icons= Arrays.asList(iconIds);
        ChoiceGuildIconAdapter guildIconAdapter=new ChoiceGuildIconAdapter(R.layout.list_guild_icon_item,icons);
        mRecyclerView.setAdapter(guildIconAdapter);
        // The base class starts the spinner on, and no data load follows here, so it is stopped at
        // once.
        mSwipeRefreshLayout.setRefreshing(false);
        guildIconAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The shift maps the grid position to the GUILD_ICONS index: tapping the first cell gives
        // position 1 and icon GUILD_ICONS[1], which is icons.get(0).
        position=position+1;
        Integer icon=icons.get(position-1);
        Bundle bundle=new Bundle();
        bundle.putInt("icon",icon);
        bundle.putInt("position",position);
        // Result code 200 with the icon's drawable id and its GUILD_ICONS index.
        setFragmentResult(200,bundle);
        onBackEvent();
    }

    class ChoiceGuildIconAdapter extends BaseQuickAdapter<Integer,BaseViewHolder>{

        public ChoiceGuildIconAdapter( @LayoutRes int layoutResId, @Nullable List<Integer> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Each item is a drawable resource id, so it is resolved straight to a drawable.
            helper.setImageDrawable(R.id.iv_icon,getResources().getDrawable(item));
        }
    }
}
