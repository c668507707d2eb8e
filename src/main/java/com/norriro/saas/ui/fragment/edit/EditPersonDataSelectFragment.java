/*
 * Two-level list picker. The outer fragment shows a top-level option list chosen by an action type
 * code; for codes 1234 and 2222 a tap replaces it with SubCitySelectFragment, which lists the
 * second-level entries for the picked index and finishes the activity with "first second" as its
 * result. For code 3322 the list has a single level and a tap finishes at once. The previous
 * choice arrives as a space-separated string in the arguments. The static selectedValue and
 * selectedActionType are shared with OptionAdapter, so rows that match the current choice show a
 * check icon.
 */
package com.norriro.saas.ui.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.norriro.saas.LogTag;
import com.norriro.saas.R;
import com.norriro.saas.dao.database.ArrayResources;
import com.norriro.saas.dao.database.RegionArrays;
import com.norriro.saas.ui.adapter.LoadMoreListAdapter;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.LineDividerView;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;

/**
 * 个人信息选择页面【行业选择，地区选择等】
 * 
 */
public class EditPersonDataSelectFragment extends BasicFragment
{

    /**
     * Filled in by the generated ViewBinder during ButterKnife.bind in createContentView.
     */
    @Bind(R.id.listview)
    ListView listView;

    /**
     * Index in the top-level list of the entry that the incoming selection starts with. It stays
     * -1 if no entry matched, and it is used as the position when the header row is tapped.
     */
    private int provinceIndex = -1;
    private String province = "";
    private String city = "";
    /**
     * These two are static so that the static OptionAdapter can read them: the value to mark with
     * a check icon and the mode it belongs to, where -1 means no mark.
     */
    public static String selectedValue;
    public static int selectedActionType = -1;
    /**
     * Mode code that picks the option lists: 1234 uses RegionArrays, 2222 uses ArrayResources and
     * 3322 uses two string resources. It stays 1234 when the arguments carry none.
     */
    int actionType = 1234;

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        // The action type must be read before the selection is split, because splitSelection
        // chooses its option list from actionType.
        if (args != null && args.containsKey("bundle_params_action_type"))
        {
            actionType = args.getInt("bundle_params_action_type");
        }
        if (args != null && args.containsKey("bundle_params_string_key_province_selected"))
        {
            String text = args.getString("bundle_params_string_key_province_selected");
            // Example: "A B" gives province "A" and city "B"; a string with no space gives only
            // the province and leaves city empty.
            if (!Strings.isNullOrEmpty(text))
            {
                String[] selects = splitSelection(text);
                if (selects.length > 1)
                {
                    city = selects[1];
                }
                province = selects[0];
            }
        }
    }

    /**
     * Sets provinceIndex to the index of an entry of the current mode's list that text starts
     * with, and returns text split on single spaces. The loop does not stop at a match, so when
     * several entries are prefixes the last one wins.
     */
    private String[] splitSelection(String text)
    {
        // The 1234 list is also the fallback for any other action type.
        String[] provinces = RegionArrays.getChinaRegions();
        if (actionType == 1234)
        {
            provinces = RegionArrays.getChinaRegions();
        }
        else if (actionType == 2222)
        {
            provinces = ArrayResources.getSummaryStrings();
        }
        else if (actionType == 3322)
        {
            provinces = new String[] { getResString(R.string.text_307), getResString(R.string.text_308) };
        }
        for (int i = 0; i < provinces.length; i++)
        {
            if (text.startsWith(provinces[i]))
            {
                provinceIndex = i;
            }
        }
        String[] results = new String[] { "", "" };
        if (!TextUtils.isEmpty(text))
        {
            results = text.split(" ");
        }
        return results;
    }

    @Override
    @Nullable
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_city_select, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A header row showing the previous top-level choice is added only when such a choice
        // exists and the mode has a second level. It shifts every list position by one, and
        // onItemClick undoes that shift.
        if (!Strings.isNullOrEmpty(province) && actionType != 3322)
        {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.row_city_select_header, null);
            TextView hintText = (TextView) headerView.findViewById(R.id.hint_text);
            TextView headerText = (TextView) headerView.findViewById(R.id.text);
            headerText.setText(province);
            if (actionType == 1234)
            {
                hintText.setText(getString(R.string.text_423));
            }
            else if (actionType == 2222)
            {
                hintText.setText(getString(R.string.text_424));
            }
            else if (actionType == 3322)
            {
                hintText.setText(getString(R.string.text_425));
            }
            listView.addHeaderView(headerView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The toolbar navigation icon behaves like the back key.
        getBasicActivity().getToolBar().setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });
        // Clears the shared check mark so that a value left by an earlier screen is not shown;
        // only mode 3322 marks the current value in this list.
        selectedActionType = -1;
        String actionBarText = getResString(R.string.action_bar_area);
        if (actionType == 1234)
        {
            actionBarText = getResString(R.string.action_bar_area);
        }
        else if (actionType == 2222)
        {
            actionBarText = getResString(R.string.action_bar_trade);
        }
        else if (actionType == 3322)
        {
            actionBarText = getResString(R.string.action_bar_sex);
            selectedValue = province;
            selectedActionType = actionType;
        }

        getBasicActivity().setTitle(actionBarText);
        // Registers the hosting activity with ActivityStack.
        ActivityStack.getInstance().push(getBasicActivity());
        final OptionAdapter adapter = new OptionAdapter(getActivity());
        listView.setAdapter(adapter);
        // A new adapter is made each time the activity is created, and its items are filled after
        // it is attached to the list.
        adapter.setItems(buildOptions(actionType));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (isDetached())
                {
                    return;
                }
                // Undo the header offset: the header sits at position 0, so tapping it becomes -1
                // and data rows start at 0.
                if (!Strings.isNullOrEmpty(province) && actionType != 3322)
                {
                    //此界面有头部
                    position = position - 1;
                }
                int provincePosition = position;
                // On -1 (the header) the previous province is kept and provinceIndex supplies the
                // position. For example, with list [X, Y] and incoming "Y Z", tapping the header
                // passes position 1.
                if (provincePosition != -1)
                {
                    province = adapter.getItem(position);
                }
                else
                {
                    position = provinceIndex;
                    provincePosition = position;
                }
                // Mode 3322 has no second level, so it returns the picked entry directly.
                if (actionType == 3322)
                {
                    finishWithResult(province);
                }
                else
                {
                    LogTag.CAI_YING.debug(province + " - " + city);

                    Bundle bundle = new Bundle();
                    // provincePosition chooses the second-level list in SubCitySelectFragment. The
                    // old city is passed along so the child can tell whether the choice changed.
                    bundle.putInt("bundle_params_string_key_province_position", provincePosition);
                    bundle.putInt("bundle_params_action_type", actionType);
                    bundle.putString("bundle_params_string_key_city_selected", city);
                    bundle.putString("bundle_params_string_key_province_selected", province);
                    // Swaps this fragment out of R.id.layout_fragment_container for the
                    // second-level list.
                    NavigationHelper.replaceFragment(getFragmentManager(), R.id.layout_fragment_container, new SubCitySelectFragment(), bundle);
                }
            }
        });

    }

    /**
     * Builds the top-level items for the given mode; an unknown mode gives an empty list, not
     * null.
     */
    private ArrayList<String> buildOptions(int actionType)
    {
        ArrayList<String> arrayList = null;
        switch (actionType)
        {

        case 1234:

            arrayList = toArrayList(RegionArrays.getChinaRegions());

            break;
        case 2222:

            arrayList = toArrayList(ArrayResources.getSummaryStrings());

            break;
        case 3322:
            arrayList = new ArrayList<String>();
            arrayList.add(getResString(R.string.text_307));
            arrayList.add(getResString(R.string.text_308));
            break;

        default:
            arrayList = new ArrayList<String>();
            break;
        }
        return arrayList;
    }

    /**
     * Finishes the hosting activity with RESULT_OK and puts the chosen entry under
     * "result_content".
     */
    private void finishWithResult(String sex)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result_content", sex);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Second-level list: it shows the entries for provincePosition and finishes the activity with
     * the combined selection, or with RESULT_CANCELED when the same entry as before is picked.
     */
    public static class SubCitySelectFragment extends BasicFragment
    {
        @Bind(R.id.listview)
        ListView listView;

        /**
         * Defaults used when an argument is missing: position 0, empty strings and mode 1234.
         */
        int provincePosition = 0;
        String city = "";
        String province = "";
        int actionType = 1234;

        @Override
        public void setArguments(Bundle args)
        {
            super.setArguments(args);
            if (args != null)
            {
                if (args.containsKey("bundle_params_string_key_province_position"))
                {
                    provincePosition = args.getInt("bundle_params_string_key_province_position", 0);
                }
                if (args.containsKey("bundle_params_string_key_province_selected"))
                {
                    province = args.getString("bundle_params_string_key_province_selected");
                }
                if (args.containsKey("bundle_params_string_key_city_selected"))
                {
                    city = args.getString("bundle_params_string_key_city_selected");
                }
                if (args.containsKey("bundle_params_action_type"))
                {
                    actionType = args.getInt("bundle_params_action_type");
                }
            }
        }

        @Override
        public boolean onBackPressed()
        {
            return super.onBackPressed();
        }

        @Override
        @Nullable
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            final View rootView = inflater.inflate(R.layout.fragment_city_select, container, false);
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, final @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // Points the shared check mark at the previously chosen second-level entry.
            selectedActionType = actionType;
            selectedValue = city;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            getBasicActivity().getToolBar().setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getActivity().onBackPressed();
                }
            });
            final OptionAdapter adapter = new OptionAdapter(getActivity());
            listView.setAdapter(adapter);
            // Only modes 1234 and 2222 have second-level lists; any other mode leaves the adapter
            // empty.
            switch (actionType)
            {
            case 1234:
                adapter.setItems(toArrayList(RegionArrays.getRegions(provincePosition)));
                break;
            case 2222:
                adapter.setItems(toArrayList(ArrayResources.getCareerStrings(provincePosition)));
                break;
            default:
                break;
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String oldCitySelected = city;
                    // No header is added here, so list positions map straight to adapter items.
                    if (position != -1)
                    {
                        city = adapter.getItem(position);
                    }



                    // Picking the entry already stored returns RESULT_CANCELED with no data. For
                    // example, with province "A" and old city "B", tapping "B" cancels while
                    // tapping "C" returns "A C".
                    if (city.equals(oldCitySelected))
                    {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result_content", province + " " + city);
                        intent.putExtras(bundle);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    getActivity().finish();
                }
            });
        }


    }

    /**
     * Row adapter used by both levels. It reads the static selectedValue and selectedActionType to
     * decide which row shows the check icon.
     */
    public static class OptionAdapter extends LoadMoreListAdapter<String>
    {
        public OptionAdapter(Context paramContext)
        {
            super(paramContext);
        }

        @Override
        protected void bindView(View paramView, Context paramContext, int paramInt)
        {
            final TextView textView = (TextView) paramView.findViewById(R.id.text);
            final LineDividerView dividerView = (LineDividerView) paramView.findViewById(R.id.view_underline);
            textView.setText(this.getItem(paramInt));
            dividerView.setVisibility(View.VISIBLE);
            // The first row hides its divider; every other row shows it.
            if (paramInt == 0)
            {
                dividerView.setVisibility(View.GONE);
            }
            // A row gets the check icon only when a mark is active and the row text equals
            // selectedValue exactly.
            if (selectedActionType != -1 && !Strings.isNullOrEmpty(selectedValue) && selectedValue.equals((this.getItem(paramInt))))
            {
                ImageView imgSelected = (ImageView) paramView.findViewById(R.id.ic_selected);
                imgSelected.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected View createView(Context paramContext, int paramInt, ViewGroup paramViewGroup)
        {
            // Inflates a new row view without a parent.
            return LayoutInflater.from(getContext()).inflate(R.layout.row_city_select, null);
        }
    }

    /**
     * Copies the array into a new ArrayList in the same order; a null array throws
     * NullPointerException.
     */
    public static ArrayList<String> toArrayList(String[] array)
    {
        ArrayList<String> results = new ArrayList<String>();
        for (final String str : array)
        {
            results.add(str);
        }
        return results;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
