/*
 * Shows a grid of a business's pictures, downloaded by URL through the shared image manager.
 * onCreate reads the business from the arguments and makes sure the manager singleton exists.
 * onCreateView builds the grid over the `pictures` list and starts the downloads the first time
 * only. Each finished download is appended to `pictures` and the adapter is notified. Tapping a
 * cell opens a dialog with that bitmap. `pictures` and `isGalleryInitialized` are instance fields,
 * so a recreated view of the same instance is rebuilt from bitmaps already loaded rather than
 * downloading them again.
 */
package com.lorrevan.fragment.poi.business;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrevan.R;
import com.lorrevan.adapter.poi.business.POIBusinessPicturesAdapter;
import com.lorrevan.fragment.ImageDialogFragment;
import com.lorrevan.manager.poi.image.POIBusinessDetailsImageManager;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.PictureInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class POIGalleryFragment extends Fragment {

    public static final String TITLE = "gallery";

    private GridView gridView;

    private POIBusiness business;

    private TextView noPicturesTextView;
    private View view;
    private ProgressBar loadingProgressBar;

    private POIBusinessDetailsImageManager imageManager;

    /**
     * Bitmaps are appended as downloads finish, so their order follows completion order, which
     * need not match the order of getPictureInfos().
     */
    private List<Bitmap> pictures = new ArrayList<>();

    private POIBusinessPicturesAdapter picturesAdapter;

    /**
     * Set at the start of loadPictures so that later onCreateView calls on the same instance do
     * not start a second round of downloads.
     */
    private boolean isGalleryInitialized;

    /**
     * The business travels in the arguments under "business", so it is still available when the
     * framework recreates the fragment and onCreate reads it back.
     */
    public static Fragment newInstance(POIBusiness business) {
        POIGalleryFragment galleryFragment = new POIGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable("business", business);
        galleryFragment.setArguments(args);
        return galleryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBusiness((POIBusiness) getArguments().getSerializable("business"));
        initManagers();
    }

    /**
     * The manager is initialised with this activity only when no instance exists yet; later
     * fragments reuse the existing singleton.
     */
    private void initManagers() {
        if (POIBusinessDetailsImageManager.getInstance() == null) {
            POIBusinessDetailsImageManager.init(getActivity());
        }
        imageManager = POIBusinessDetailsImageManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_poi_business_gallery, null);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        noPicturesTextView = (TextView) view.findViewById(R.id.tv_no_picture);
        gridView = (GridView) view.findViewById(R.id.gv_gallery);
        gridView.setOnItemClickListener(galleryGridViewItemClickListener);

        // The adapter wraps the same list object that the download callbacks append to, so
        // notifyDataSetChanged is enough to show new bitmaps.
        picturesAdapter = new POIBusinessPicturesAdapter(getActivity(), pictures);
        gridView.setAdapter(picturesAdapter);

        // There are three outcomes: the first view with picture infos starts loading; a later view
        // with infos just shows the bitmaps already in `pictures`; a missing business or no infos
        // shows the no-pictures text.
        if (!isGalleryInitialized && isBusinessGalleryAvailable()) {
            loadPictures();
        } else if (!isBusinessGalleryAvailable()) {
            noPicturesTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private boolean isBusinessGalleryAvailable() {
        return business != null && business.hasPictureInfos();
    }

    private void loadPictures() {
        isGalleryInitialized = true;
        // Infos without a URL are skipped; if none has a URL, the progress bar is never shown and
        // the no-pictures text stays hidden, leaving an empty grid.
        for (PictureInfo pictureInfo : business.getPictureInfos()) {
            if (pictureInfo.hasUrl()) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                imageManager.loadImage(pictureInfo.getUrl(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        // The bar is hidden on the first successful bitmap. With three URLs it
                        // disappears when the first one arrives, even while the other two may
                        // still be loading. A null bitmap adds nothing and leaves the bar as it
                        // was.
                        if (bitmap != null) {
                            loadingProgressBar.setVisibility(View.GONE);
                            pictures.add(bitmap);
                            picturesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                });

            }

        }
    }

    private void setBusiness(POIBusiness business) {
        this.business = business;
    }

    /**
     * `position` is used directly as an index into `pictures`, the list the adapter was built
     * over.
     */
    private AdapterView.OnItemClickListener galleryGridViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageDialogFragment.newInstance(pictures.get(position)).show(getChildFragmentManager(), "ImageDialogFragment");
        }
    };
}
