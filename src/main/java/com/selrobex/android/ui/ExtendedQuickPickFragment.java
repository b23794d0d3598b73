/*
 * Shows one level of a quick pick tree as a list and lets the user drill down, search or open
 * results. getCurrentItem picks the node to show once and caches it in currentItem: the root, or
 * the root child named by the "exp" argument. The inner adapter and the click handling share
 * currentItem and replace it. Each setupViews call builds a fresh adapter, whose constructor turns
 * the node's children into row models: a plain list, or, for indexed manufacturer nodes, an A to Z
 * list with a heading and a More or Find row for each letter. Clicking a parent row swaps
 * currentItem and rebuilds the list in place, while leaf and letter rows open other fragments with
 * arguments.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseListFragment;
import com.selrobex.android.data.QuickPickItem;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the Quick Pick node
 */
public class ExtendedQuickPickFragment extends BaseListFragment {
    
    private static final String LOG_TAG = "ExtendedQuickPickFragment";

    /**
     * Menu item id for search
     */
    private static final int SEARCH_ID = 1;
    
    /**
     * Menu id for the refine (search) item. Depending on context the meaning will differ. Normally it means
     * to restart the search. For manufacturer search it means to open up the manufacturer alpha list
     */
    private static final int REFINE_ID = SEARCH_ID + 1;
    
    /**
     * Like word starts with list (a, b etc)
     */
    private static final String[] SECTION_LABELS =
        {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Url path for the analytics
     */
    private static final String URL_PATH = "quick_pick";

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained, so after recreation getCurrentItem resolves the node again
        // from the arguments, and a level reached by clicking children is not restored.
        setRetainInstance(false);
        
        // tracking purposes
        if(savedInstanceState == null) {
        	// Runs only on first creation, not when the fragment is restored from saved state, so
        	// one page-create event is tracked per visit; with no node a null name is sent.
        	QuickPickItem item = getCurrentItem();
        	AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH, item == null ? null : item.getTranslatedName(getActivity()));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.extended_quick_pick, container, false);
    }
    
	@Override
	public boolean cancelInitProcess() {
		return true;
	}

    /**
     * Headings are disabled through isEnabled, so the list delivers clicks only for item, More and
     * Find rows, which the adapter resolves by position.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        currentAdapter.clicked(position);
    }
    
    /**
     * Replaced on every setupViews call, so it is always the adapter currently set on the list.
     */
    private ExtendedQuickPickAdapter currentAdapter;
    /**
     * Node whose children are listed. It is written both by getCurrentItem and by the adapter when
     * a parent row is clicked, and is null until first resolved.
     */
    QuickPickItem currentItem;
    /**
     * Resolves the node once and caches it: the first root item, or, when "exp" is non-empty, the
     * first direct child of that root whose translated name equals it ignoring case, e.g. "foods"
     * matches a child shown as "Foods". With no match the root is kept. Later calls return the
     * cached node, including one set by clicks.
     */
    protected QuickPickItem getCurrentItem() {
        if(currentItem == null) {
            QuickPickItem[] all = QuickPickItem.getItems(getActivity()); 
            
            // Nothing is cached in this case, so a later call tries again.
            if(all == null)
            	return null;
            
            currentItem = all[0];
            
            Bundle fOpt = getArguments();
            if (fOpt == null) 
            	return currentItem;
            
            String expr = null; 
            expr = fOpt.getString("exp");
            if(expr == null || expr.length() == 0)
            	return currentItem;
            
            QuickPickItem[] children = currentItem.getChildren();
            for(int i = 0; i < children.length; i++) {
                String transName = children[i].getTranslatedName(getActivity());
                if(transName.equalsIgnoreCase(expr)) {
                    currentItem = children[i];
                    break;
                }
            }
        }
        return currentItem; 
    }
    
    @Override
    public void setupViews() {
        super.setupViews();
        // Each call builds a new adapter whose constructor reads currentItem; the adapter's click
        // handler calls this again after changing currentItem, to show the new level.
        currentAdapter = new ExtendedQuickPickAdapter();
        setListAdapter(currentAdapter);
    }

    @Override
    protected void setupTitles() {
        QuickPickItem current = getCurrentItem();
        // The subtitle is fixed, and the title is the node's translated name, falling back to the
        // quick pick label when there is no node or the name is empty.
        getActivityHelper().setSubTitle(R.string.shared_quick_pick);
        String name = current == null ? "" : current.getTranslatedName(getActivity());
        if (! TextUtils.isEmpty(name)) {
        	getActivityHelper().setTitle(name);
        } else {
        	getActivityHelper().setTitle(R.string.shared_quick_pick);
        }
    }
	@Override
	protected void setupHeaderBar() {
	    QuickPickItem current = getCurrentItem();
	    String headerText = current == null ? "" : current.getTranslatedName(this.getActivity());
		// An empty header text is passed when no node is resolved.
		getHelper().setHeaderBarValues(R.drawable.header_bar_foods, R.string.shared_quick_pick, headerText); 
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

		menu.add(0, SEARCH_ID, 0, getHelper().getStringResource(R.string.shared_search)).
		setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_search));
	
		// Added with no title; onPrepareOptionsMenu sets its title and visibility each time the
		// menu is prepared.
		menu.add(0, REFINE_ID, 0, null).
		setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_zoom));
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu (Menu menu)   {
		
		QuickPickItem item = getCurrentItem();
		// With no node, the refine item's visibility and title are left as they were.
		if(item == null) return;
		MenuItem refine_menu = menu.findItem(REFINE_ID);
		// Refine is visible only for manufacturer nodes, and its title is formatted with the
		// manufacturer type's name.
		refine_menu.setVisible(item.isManufacturer());
		if(item.isManufacturer())
			refine_menu.setTitle(getHelper().getFormatedStringResource(R.string.quick_pick_more_finding, item.getManufacturerType().toString(getActivity())));
		super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			// Search and refine are consumed here; every other id goes to the base class.
			boolean result = true;
				switch(item.getItemId()){
				case SEARCH_ID:
					getActivityHelper().showSearchInputDialog();
					break;
					case REFINE_ID:
						refine();
						break;
				default:
					result = super.onOptionsItemSelected(item);
				}
			return result;
	}

	
	/**
	 * For a node that shows the index, opens the manufacturer A to Z fragment with the
	 * manufacturer type ordinal as "type"; otherwise opens the search input through
	 * prepareAndShowSearchInputDialog. It is reached only through the refine item, which is
	 * visible only for manufacturer nodes.
	 */
	private void refine() {
		QuickPickItem cItem = getCurrentItem();
		if(cItem.isShowIndex()){
			Bundle arg = new Bundle();
			arg.putInt("type", cItem.getManufacturerType().ordinal());
			getActivityHelper().startFragment(R.id.fragment_manufacturer_a_to_z, arg);
		}
		else
		{
			getActivityHelper().prepareAndShowSearchInputDialog();
		}
	}

	// quick pick adapter class
	public class ExtendedQuickPickAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Row models in display order, one per list position. It is null when no node resolved,
         * which makes the count zero.
         */
        private ArrayList<ExtendedQuickPickListItemAdapter> adapters;
        /**
         * Start position of each letter section, indexed A=0 to Z=25. It is set only in
         * manufacturer index mode and stays null otherwise, which switches off the section methods
         * below.
         */
        private int[] sectionIndexes;
        
        @Override
        public int getCount() {
            return adapters == null ? 0 : adapters.size();
        }
        
        @Override
        public Object getItem(int position) {
            // The position itself serves as item and id; rows are looked up in adapters by
            // position.
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * A row whose node has children becomes currentItem, is tracked, and the list is rebuilt
         * in place. A leaf is touched in FoodProviderManager and opened with its translated name
         * as "exp": manufacturer leaves go to the tag pick fragment with the type of the node
         * being shown, and all others go to standard search results.
         */
        public void clicked(int position) {
            ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
            if(adapter.type == ExtendedQuickPickListItemAdapterType.Item) {
                QuickPickItem item = adapter.item;
                if(item.hasChildren()) {
                    currentItem = item;
                    
                    AnalyticsUtils.getInstance(getActivity()).trackPageOther("quick_pick", currentItem.getTranslatedName(getActivity()));
                    setupViews();
                    
                } else  {// this is a leaf item
                    FoodProviderManager.touch(getActivity(), item.getTranslatedName(getActivity()));
                    Bundle args = new Bundle();
                    args.putString("exp", item.getTranslatedName(getActivity()));
                    if(item.isManufacturer()) {
                        args.putInt("type", currentItem.getManufacturerType().ordinal());
                        getActivityHelper().startFragment(R.id.fragment_manufacturer_tag_pick, args);
                    } else {
                        getActivityHelper().startFragment(R.id.fragment_standard_search_results, args);
                    }
                }
            } else { // more or find
                // More and Find rows carry the section letter as their label. Its first char goes
                // as "exp", together with the shown node's manufacturer type, to the starting-with
                // fragment; e.g. the Find row under C sends 'C'.
                String label = adapter.label;
                Bundle args = new Bundle();
                args.putChar("exp", label.charAt(0));
                args.putInt("type", currentItem.getManufacturerType().ordinal());
                getActivityHelper().startFragment(R.id.fragment_manufacturer_starting_with, args);
            }
            
        }
            
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Headings use headerRow, item rows with an image id use itemRowWithImage, and all
            // others, including More and Find, use itemRow.
            ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
            ExtendedQuickPickAdapterRow row = 
                adapter.type == ExtendedQuickPickListItemAdapterType.Heading ? headerRow :
                    adapter.hasImage() ? itemRowWithImage : itemRow;
                return row.createView(ExtendedQuickPickFragment.this.getActivity(), position, adapter, convertView);
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            // Headings are not selectable, so the list has to ask isEnabled for each position.
            return false;
        }
        
        @Override
        public boolean isEnabled(int position) {
            ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
            return adapter.type != ExtendedQuickPickListItemAdapterType.Heading;
        }
        
        public ExtendedQuickPickAdapter() {
            super();
            // Rows are built once here. Field initializers such as rootImages have already run,
            // because they complete before the constructor body.
            initializeAdapters();
            
        }
        
        /**
         * The A to Z layout is used only when the node is both a manufacturer and flagged to show
         * the index. Without a node, adapters stays null.
         */
        private void initializeAdapters() {
            if(currentItem == null) {
                currentItem = getCurrentItem();
            }
            if(currentItem == null)
            	return;
            if(currentItem.isManufacturer() && currentItem.isShowIndex()) {
                initializeManufacturerAdapters();
            } 
            else {
                initializeStandardAdapters();
            }
        }
        
        /**
         * Populate the listview with the current quick pick children
         */
        private void initializeStandardAdapters() {
        	// Fast scroll is off for plain lists.
        	getListView().setFastScrollEnabled(false);
            List<QuickPickItem> items = getRawChildren();
            int total = items.size();
            // if showing the first level check for 'Foods' start with
            boolean showImages = items.size() == 4 && items.get(0).getTranslatedName(getActivity()).
                equals(getString(R.string.shared_foods));

            // Every child becomes an Item row in section 0. Images are attached by index only when
            // showImages holds, and rootImages has four entries to match the four children that
            // check requires.
            adapters = new ArrayList<ExtendedQuickPickListItemAdapter>(total);
            for(int i = 0; i < total; i++) {
                QuickPickItem item = items.get(i);
                ExtendedQuickPickListItemAdapter adapter =new ExtendedQuickPickListItemAdapter(0, item.getTranslatedName(getActivity()), ExtendedQuickPickListItemAdapterType.Item, item);
                if(showImages) { //hard coded images
                    adapter.setImageId(rootImages[i]);
                }
                adapters.add(adapter);
            }
        }
        
        private List<QuickPickItem> getRawChildren() {
            return currentItem.getRawChildren();
        }
        
        // fastscroll indexes
        private void initializeManufacturerAdapters() {
            // For each letter A to Z, adds a heading, then the children whose uppercased first
            // char is at or below that letter, then a More row if any were added or a Find row if
            // none were. Children are read in list order, so the split depends on that order.
            // Names starting with a char below A, such as a digit, join A, and any whose char is
            // above Z join the section being filled when they are reached.
            Logger.d(LOG_TAG,"--- initializeManufacturerAdapters");
            getListView().setFastScrollEnabled(true);
            final String[] a2z = SECTION_LABELS;
            int total = a2z.length;
            List<QuickPickItem> items = getRawChildren();
            int totalItems = items.size();
            // The capacity is exact: two rows per letter (a heading and a More or Find row) plus
            // every child, since by Z every remaining child passes the loop test.
            adapters = new ArrayList<ExtendedQuickPickListItemAdapter>(totalItems + (total * 2) /* more, find*/ );
            sectionIndexes = new int[total];
            // get the first item and letter
            int current = 0;
            QuickPickItem firstCurrent = items.get(current);
            String currentName = firstCurrent.getTranslatedName(getActivity());
            char first = Character.toUpperCase(currentName.charAt(0));
            for(int i=0; i<total; i++){
                sectionIndexes[i] = adapters.size(); // the size of the current results is the index for the next section
                String letter = a2z[i];
                char chLetter = letter.charAt(0);
                ExtendedQuickPickListItemAdapter header = new ExtendedQuickPickListItemAdapter(i, letter, ExtendedQuickPickListItemAdapterType.Heading);
                adapters.add(header);
                boolean add = false;
                // first becomes 0 once the last child is used, which ends every later loop, so the
                // remaining letters get only a heading and Find. Example with Apple, Avocado,
                // Cherry: A fills rows 0 to 3 (heading, two items, More), B starts at 4 with a
                // heading and Find, C starts at 6 with a heading, Cherry and More, and D starts at
                // 9.
                while( first != 0 && (first <= chLetter || first > 'Z')) {
                    add = true;
                    // Each row stores its section number i, which getSectionForPosition returns.
                    ExtendedQuickPickListItemAdapter item = new ExtendedQuickPickListItemAdapter(i, currentName, ExtendedQuickPickListItemAdapterType.Item, firstCurrent);
                    adapters.add(item);
                    if( current < totalItems -1 ) {
                        current++;
                        firstCurrent = items.get(current); 
                        currentName = firstCurrent.getTranslatedName(getActivity());
                        first = Character.toUpperCase(currentName.charAt(0));
                    }
                    else first = 0;
                }
                // if no items were added then create and add the find link else create and add the more link
                ExtendedQuickPickListItemAdapter mf = new ExtendedQuickPickListItemAdapter(i, letter, add ? ExtendedQuickPickListItemAdapterType.More : ExtendedQuickPickListItemAdapterType.Find);
                adapters.add(mf);
            }
        }
        
        @Override
        public int getPositionForSection(int section) {
        	// Without section indexes, every section maps to position 0.
        	if(sectionIndexes == null) 
        		 return 0;
             return sectionIndexes[section];
        }
        @Override
        public int getSectionForPosition(int position) {
        	if(sectionIndexes == null) 
       		 return 0;
            // Returns the letter index the row was built under.
            ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
            return adapter.sectionOffset;
        }
        @Override
        public Object[] getSections() {
            // Returns an empty array when the list is not indexed, so fast scroll shows no
            // letters.
            return sectionIndexes == null ? new String[0] : SECTION_LABELS;
        }
        
        // for the root level of quick pick display the following images for each item
        private int[] rootImages = 
            new int[] {R.drawable.home_btn_qp_food_default, 
                R.drawable.home_btn_qp_rest_default,
                R.drawable.home_btn_qp_brands_default,
                R.drawable.home_btn_qp_super_default};
    }
    
	/**
	 * Row model holding the row's section, its label (a node name, or the letter for headings,
	 * More and Find), its type and, for Item rows only, the node. An imageId of -1 means the row
	 * has no image.
	 */
	private class ExtendedQuickPickListItemAdapter {
	    public ExtendedQuickPickListItemAdapter(int sectionOffset, String label, ExtendedQuickPickListItemAdapterType type, QuickPickItem item) {
	        super();
	        this.sectionOffset = sectionOffset;
	        this.label = label;
	        this.type = type;
	        this.item = item;
        }
	    public ExtendedQuickPickListItemAdapter(int sectionOffset, String label, ExtendedQuickPickListItemAdapterType type) {
	        this(sectionOffset, label, type, null);
        }
	    public void setImageId(int imageId) { this.imageId = imageId;}
        public boolean hasImage() {return imageId != -1; }
	    int sectionOffset;
	    String label;
	    ExtendedQuickPickListItemAdapterType type;
	    int imageId = -1;
	    QuickPickItem item;
	}
	/**
	 * Heading rows are disabled; More marks a letter that had children and Find a letter that had
	 * none.
	 */
	private enum ExtendedQuickPickListItemAdapterType { Heading, Item, More, Find } 
	
	/**
	 * Builds the view for one row model; getView picks one of the three implementations below.
	 */
	private interface ExtendedQuickPickAdapterRow {
	    View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter, View convertView); 
	     void clicked();
	    boolean isEnabled();
	}
	
	private ExtendedQuickPickAdapterRow headerRow = new ExtendedQuickPickAdapterRow() {

        @Override
        public void clicked() {
            
        }

        @Override
        public View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter,
            View convertView) {
            // A new heading view is inflated on every call, and convertView is ignored.
            View view = View.inflate(context, R.layout.shared_heading_small_row, null);
            TextView txt = (TextView)view.findViewById(R.id.row_text);
            txt.setText(adapter.label);
            return view;
            }

        @Override
        public boolean isEnabled() {
            return false;
        }
	    
	};
	
	private ExtendedQuickPickAdapterRow itemRow = new ExtendedQuickPickAdapterRow() {

        @Override
        public void clicked() {
            
        }

        @Override
        public View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter,
            View convertView) {
        	// A recycled view is reused only if it carries the label id. The TextView returned
        	// below has that id, and findViewById on a view with that id returns the view itself.
        	View child = convertView == null || convertView.getId() != R.id.extended_quick_pick_item_row_label 
        			? View.inflate(context, R.layout.extended_quick_pick_item_row, null)
        			: convertView;
        			
        	TextView textView = (TextView) child.findViewById(R.id.extended_quick_pick_item_row_label);
        	String labelText;
            // More and Find rows show a formatted string built around the section letter; Item
            // rows show the node name as it is.
            switch (adapter.type) {
            case More:
                labelText = String.format(getHelper().getFormatedStringResource(R.string.quick_pick_more_starting, adapter.label));
                break;
            case Find:
                labelText = String.format(getHelper().getFormatedStringResource(R.string.quick_pick_find_starting, adapter.label));
                break;
            default:
                labelText = adapter.label;
            }
            
            textView.setText(labelText);
            return textView;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    };
    
    private ExtendedQuickPickAdapterRow itemRowWithImage = new ExtendedQuickPickAdapterRow() {

        @Override
        public void clicked() {
            
        }

        @Override
        public View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter,
            View convertView) {
            View view = convertView;
            // Any non-null convertView is reused and refilled with the label and image.
            if(view == null) {
                view = View.inflate(context, R.layout.extended_quick_pick_item_row_with_image, null);
            }
            getHelper().setTextView(view, R.id.extended_quick_pick_item_row_label, adapter.label);
            getHelper().setImageView(view, R.id.extended_quick_pick_item_row_image, adapter.imageId);
            return view;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
        
    };
    
}
