/*
 * Lists the items of one category and passes a tapped item up to the nearest ancestor fragment
 * that implements POIItemsListListener. The items travel in the arguments as a serializable
 * ArrayList and are read back in onCreate. The adapter receives the list icon size for the current
 * screen and the shared list icon image manager.
 */
package com.lorrevan.fragment.poi.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrevan.R;
import com.lorrevan.adapter.poi.list.POIItemsListAdapter;
import com.lorrevan.config.poi.ListIconConfig;
import com.lorrevan.manager.poi.image.POIListIconImageManger;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.POIItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a category as a list
 */
public class POIItemsListFragment extends Fragment {

    private List<POIItem> items;
    private POIItemsListAdapter listAdapter;

    public static POIItemsListFragment newInstance(List<POIItem> items) {
        Bundle args = new Bundle();
        args.putSerializable("items", new ArrayList<POIItem>(items));
        POIItemsListFragment fragment = new POIItemsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (List<POIItem>) getArguments().getSerializable("items");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi_items_list, container, false);

        listAdapter = new POIItemsListAdapter(getActivity(), R.layout.list_poi_row, items, ListIconConfig.getListIconSize(getActivity()));
        listAdapter.setImageManager(POIListIconImageManger.getInstance());

        ListView listView = (ListView) view.findViewById(R.id.lv_poi_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter by position, so the reported item matches the
                // tapped row.
                getListener().onPOIItemClicked(listAdapter.getItem(position));
            }
        });
        return view;
    }

    /**
     * The listener is the fragment that holds the whole city guide, above the fragment of this level
     */
    private POIItemsListListener getListener() {
        // Some ancestor must implement POIItemsListListener: the walk starts at the direct parent
        // and has no other way to stop.
        Fragment fragment = getParentFragment();
        while (!(fragment instanceof POIItemsListListener)) {
            fragment = fragment.getParentFragment();
        }
        return (POIItemsListListener) fragment;
    }

    /**
     * The two-argument form carries the category the item was chosen in; this class itself calls
     * only the one-argument form.
     */
    public interface POIItemsListListener {
        void onPOIItemClicked(POICategory category, POIItem item);

        void onPOIItemClicked(POIItem item);
    }
}
