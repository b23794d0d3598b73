/*
 * Shows one recipe's photos as a paged grid, with page and image count labels, previous and next
 * buttons, and a camera menu item for adding a new photo. onCreate reads the recipe id and title
 * from the fragment arguments and registers a photo change receiver, which onDestroy unregisters.
 * loadViewData fetches the page numbered currentPage into imageDataCollection, and setupViews then
 * binds the grid adapter, labels and buttons from that collection. The paging buttons shift
 * currentPage and ask for new data. A camera capture started with request code 5 returns through
 * onActivityResult, which forwards the image URI, recipe id and title to the upload screen.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selrobex.android.FileIOSupport;
import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.domain.RecipeImageData;
import com.selrobex.android.domain.RecipeImageData.RecipeImageDataCollection;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.BroadcastSupport;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;

import java.io.File;
import java.io.IOException;

/**
 * show a page to display current recipe photos
 *
 */
public class CustomImagesFragment extends AbstractFragment {

    /**
     * Item id of the camera menu entry; onOptionsItemSelected matches on it.
     */
    private static final int PHOTO_ID = Menu.FIRST;

    /**
     * Page path given to trackPageCreate, only when the fragment is created without saved state.
     */
    private static final String URL_PATH = "CustomImages";
    private static final String LOG_TAG = "CustomImagesFragment";

    /**
     * The loaded page of results, or null when nothing is loaded: hasViewDataLoaded tests it and
     * clearData resets it. It is package-private so that CustomImagesPhotoGridAdapter can read it
     * directly.
     */
    RecipeImageDataCollection imageDataCollection;

    private GridView grid;

    /**
     * Zero-based page index, shown one higher in the page label; changeCurrentPage does not clamp
     * it, and setupViews disables the buttons at either end.
     */
    private int currentPage = 0;

    TextView pageCountsLabel;
    TextView imageCountsLabel;
    Button prev;
    Button next;
    private String recipeTitle;
    /**
     * Boxed id, set in onCreate only when the fragment has arguments.
     */
    Long recipeId;

    private BroadcastReceiver recipePhotosChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (canUpdateUI()) {
                // The id defaults to Long.MIN_VALUE when the broadcast has no recipe id extra, and
                // only a broadcast for this fragment's recipe goes on to clear and reset.
                long changedRecipeId = intent.getLongExtra("foods_recipe_id", Long.MIN_VALUE);
                if (changedRecipeId == recipeId) {
                    try {
                        // Dropping the collection first makes hasViewDataLoaded report false
                        // before the screen is reset.
                        clearData();
                        resetScreen();
                    } catch(Exception ex) {}
                }
            }
        }
    };

    public CustomImagesFragment() {
        super(ScreenInfo.CUSTOM_IMAGES);
    }

    /**
     * diff is +1 or -1; the new index is used when loadViewData next calls search with
     * currentPage.
     */
    private void changeCurrentPage(int diff) {
        currentPage += diff;
        resetScreenWithNewData();
    }

    /**
     * Item count on the current page, or 0 before any load; the adapter uses it as its count and
     * setupViews uses it to find the last image number.
     */
    final int getCurrentResultsSize() {
        return imageDataCollection == null ? 0 : imageDataCollection.getResultsSize();
    }

    private long getRecipeId() {
        return recipeId;
    }

    private String getRecipeTitle() {
        return recipeTitle;
    }

    /**
     * Pages are total results divided by results per page, rounded up: 25 results at 12 per page
     * gives ceil(2.08) = 3. A missing collection or a zero count returns 0, which keeps the
     * division from ever running with a zero divisor.
     */
    private int getTotalPages() {
        if (imageDataCollection == null) {
            if (this.isDebugEnabled())
                Logger.d(LOG_TAG, "DA inside getTotalPages imageDataCollection is null");
            return 0;
        }
        int totalResults = imageDataCollection.getTotalResults(),
                resultsPerPage = imageDataCollection.getResultsPerPage();
        if (totalResults == 0 || resultsPerPage == 0) {
            if (this.isDebugEnabled())
                Logger.d(LOG_TAG, "DA inside getTotalPages second condition is 0");
            return 0;
        }
        return (int) Math.ceil((double)totalResults / resultsPerPage);
    }

    final void goNext() {
        changeCurrentPage(1);
    }

    final void goPrev() {
        changeCurrentPage(-1);
    }

    /**
     * position indexes the current page only; the intent for goCustomImage carries the photo id
     * along with the recipe title and id.
     */
    final void showImage(int position) {
        if (imageDataCollection != null) {
            RecipeImageData rid = imageDataCollection.getResult(position);
            Intent data = new Intent();
            data.putExtra("foods_recipe_photo_id", rid.getID());
            data.putExtra("quick_picks_search_exp", getRecipeTitle());
            data.putExtra("foods_recipe_id", getRecipeId());
            goCustomImage(data);
        }
    }

    @Override
    protected void clearData() {
        imageDataCollection = null;
    }

    @Override
    public String getActionBarSubTitle() {
        return getString(R.string.my_photos);
    }

    @Override
    public String getActionBarTitle() {
        return getRecipeTitle();
    }

    @Override
    protected boolean hasViewDataLoaded() {
        return imageDataCollection != null;
    }

    @Override
    protected ViewDataLoadResult loadViewData(Context ctxt) throws IOException {
        if (isDebugEnabled()) Logger.d(LOG_TAG, "DA inside loadViewData");
        // The fetched page replaces any earlier one before the base class result is returned.
        this.imageDataCollection = RecipeImageDataCollection.search(ctxt, getRecipeId(), currentPage);
        return super.loadViewData(ctxt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            // Request code 5 is the one onOptionsItemSelected uses to start the camera capture.
            case 5:

                if (resultCode == Activity.RESULT_OK) {
                    Bundle args = new Bundle();
                    // A null result intent stores a null URI; the bundle is then merged into the
                    // upload intent through putExtras.
                    args.putParcelable("others_image_uri", intent == null ? null : intent.getData());
                    Intent data = new Intent();
                    data.putExtra("foods_recipe_id", getRecipeId());
                    data.putExtra("quick_picks_search_exp", getRecipeTitle());
                    data.putExtras(args);
                    goCameraUpload(data);
                }
                break;

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            // The id defaults to 0 when the argument is absent; without any arguments both fields
            // stay null.
            recipeId = extras.getLong("foods_recipe_id", 0L);
            recipeTitle = extras.getString("quick_picks_search_exp");
        }

        if (savedInstanceState == null) {
            trackPageCreate(URL_PATH);
        }

        // Registered for the photo change action; the matching unregister is in onDestroy.
        BroadcastSupport.register(this.getActivity(), recipePhotosChangeReceiver,
                "intent_action_photo_change");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        // The upload entry appears only on devices that report a camera.
        if (UIUtils.hasCamera(getActivity())) {
            menu.add(0, PHOTO_ID, 0, getString(R.string.upload_photo))
                .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_camera));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        BroadcastSupport.unRegister(this.getActivity(), recipePhotosChangeReceiver);
            super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean success;
        switch (menuItem.getItemId()) {
        case PHOTO_ID:
            // The item counts as handled even when no output file is available and only a toast is
            // shown.
            success = true;

            // try to force a location update
            LaunchMapSupport.forceRefreshLocation(getActivity());

            Intent i = new Intent();
            i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera writes its picture to this file through EXTRA_OUTPUT; with no file, no
            // capture is started.
            File f = FileIOSupport.getImageFile();
            if (f != null) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(i, 5);
            } else
                doToast(R.string.upload_photo_failed); // make sure we have a valid file to write out to
            break;

        default:
            success = super.onOptionsItemSelected(menuItem);
        }
        return success;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        final View root = getView();
        if (root != null) {
            this.grid = (GridView) root.findViewById(R.id.photo_grid);

            pageCountsLabel = (TextView) root.findViewById(R.id.pageCountsLabel);
            imageCountsLabel = (TextView)  root.findViewById(R.id.imageCountsLabel);

            prev = (Button) root.findViewById(R.id.prevButton);
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    goPrev();
                }
            });

            next = (Button) root.findViewById(R.id.nextButton);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    goNext();
                }
            });

            this.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
                    showImage(position);
                }

            });
            // The adapter reads the fragment's collection and page size each time the grid asks
            // for data.
            this.grid.setAdapter(new CustomImagesPhotoGridAdapter(this));
            // set up the page counters
            int totalPages = getTotalPages();
            // The label shows the one-based page: index 1 of 3 pages reads as page 2 of 3.
            String pgLabl = String.format(getString(R.string.page_number_plus_total_count), currentPage + 1, totalPages);
            pageCountsLabel.setText(pgLabl);
            // With 12 per page, currentPage 2 and 5 items on the page, the range is 25 to 29.
            int resultFirst = imageDataCollection.getResultsPerPage() * currentPage + 1,
                    resultLast = resultFirst + getCurrentResultsSize() - 1;
            if (this.isDebugEnabled()) Logger.d(LOG_TAG, "DA resultPerPage: "+imageDataCollection.getResultsPerPage());
            String imageNrsLabl = String.format(getString(R.string.image_browser_view_image_info),
                    resultFirst, resultLast, imageDataCollection.getTotalResults());
            imageCountsLabel.setText(imageNrsLabl);

            // Setup the navigation buttons
            boolean isRtl = getResources().getBoolean(R.bool.is_rtl);

            // On the first page the previous button is disabled, shows the disabled arrow and
            // cannot take focus.
            if (currentPage == 0) {
                prev.setEnabled(false);
                prev.setCompoundDrawablesWithIntrinsicBounds( (isRtl ? 0 : R.drawable.arrow_disabled_left), 0,
                        (isRtl ? R.drawable.arrow_disabled_left : 0), 0);
                prev.setFocusable(false);
            } else {
                prev.setEnabled(true);
                prev.setCompoundDrawablesWithIntrinsicBounds( (isRtl ? 0 : R.drawable.arrow_left), 0,
                        (isRtl ? R.drawable.arrow_left : 0), 0);
                prev.setFocusable(true);
            }

            // Next stays enabled while later pages exist; with 0 total pages the test becomes
            // currentPage < -1, so the button is disabled.
            if (currentPage< totalPages - 1) {
                next.setEnabled(true);
                next.setCompoundDrawablesWithIntrinsicBounds( (isRtl ? R.drawable.arrow_right : 0), 0,
                        (isRtl ? 0 : R.drawable.arrow_right), 0);
                next.setFocusable(true);
            } else {
                next.setEnabled(false);
                next.setCompoundDrawablesWithIntrinsicBounds( (isRtl ? R.drawable.arrow_disabled_right : 0), 0,
                        (isRtl ? 0 : R.drawable.arrow_disabled_right), 0);
                next.setFocusable(false);
            }
        }
    }
}
