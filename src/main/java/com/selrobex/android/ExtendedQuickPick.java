/*
 * Shows a drill-down list of quick-pick items from a tree of QuickPickItem nodes, with the node
 * being browsed held in the shared currentItem field. getCurrentItem resolves that node lazily,
 * and resetList rebuilds the title and a new adapter from it. Clicking a row with children moves
 * down the tree, clicking a leaf opens a results screen, and the back key walks up through
 * getParent. When a manufacturer node shows an index, the adapter lays its children out in A to Z
 * sections with heading and More/Find rows, and serves them to fast scroll through SectionIndexer.
 */
package com.selrobex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selrobex.android.data.QuickPickItem;
import com.selrobex.android.provider.FoodProviderManager;
import com.selrobex.android.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class ExtendedQuickPick extends CounterListActivity
{
	/**
	 * Page path passed to every analytics call in this activity.
	 */
	static private final String URL_PATH = "quick_pick";

	/**
	 * Twenty-six section labels: a row's sectionOffset indexes this array, and its length sizes
	 * sectionIndexes.
	 */
	private static final String[] SECTION_LABELS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Menu ids, matched in onOptionsItemSelected; the refine entry is added without a title, which
	 * onPrepareOptionsMenu fills in.
	 */
	private static final int SEARCH_ID = 1;
	private static final int REFINE_ID = 2;
	private static final int HOME_ID = 3;
	
	/**
	 * Node whose children are listed; null until getCurrentItem first resolves it, and replaced on
	 * drill-down and on back.
	 */
	QuickPickItem currentItem;
	private ExtendedQuickPickAdapter currentAdapter;
	
	/**
	 * Renders Heading rows: it always inflates a new view, ignores convertView, and shows the
	 * section letter held in the row's label.
	 */
	private ExtendedQuickPickAdapterRow headerRow = new ExtendedQuickPickAdapterRow(){
		@Override
		public void clicked() { }

		@Override
		public boolean isEnabled() { return false; }

		@Override
		public View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter, View convertView) {
			View view = getLayoutInflater().inflate(R.layout.shared_heading_small_row, null);
			TextView txt = (TextView)view.findViewById(R.id.row_text);
			txt.setText(adapter.label);
			return view;
		}
	};

	/**
	 * Renders Item, More and Find rows.
	 */
	private ExtendedQuickPickAdapterRow itemRow = new ExtendedQuickPickAdapterRow(){
		@Override
		public void clicked() { }

		@Override
		public boolean isEnabled() { return true; }

		@Override
		public View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter, View convertView) {
			View view;
			TextView txt;
			// A recycled view is reused only when it is the label TextView itself, which is what
			// this method returns.
			if(convertView == null || convertView.getId() != R.id.extended_quick_pick_item_row_label){
				view = getLayoutInflater().inflate(R.layout.extended_quick_pick_item_row, null);
				txt = (TextView)view.findViewById(R.id.extended_quick_pick_item_row_label);
			}
			else{
				view = convertView;
				txt = (TextView)view.findViewById(R.id.extended_quick_pick_item_row_label);
			}

			String label;
			switch(adapter.type){
			// More and Find rows put the section letter into a formatted string, so the letter B
			// yields the text for "more starting with B".
			case More: label = String.format(getFormatedStringResource(R.string.quick_pick_more_starting, adapter.label)); break;
			case Find: label = String.format(getFormatedStringResource(R.string.quick_pick_find_starting, adapter.label)); break;
			default:  label = adapter.label; break;
			}

			txt.setText(label);

			// The label view itself is returned so it can be recycled by id
			return txt;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.extended_quick_pick);

		setTitle(getStringResource(R.string.shared_quick_pick));
		
		// Page creation is tracked only on a fresh start, not when the activity is rebuilt from
		// saved state.
		if(savedInstanceState == null)
		{
			QuickPickItem item = getCurrentItem();
			AnalyticsUtils.getInstance(ExtendedQuickPick.this).trackPageCreate(URL_PATH, item == null ? null : item.getTranslatedName(this));
		}

		// resetList calls getCurrentItem, so the current node is resolved here on first creation.
		resetList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		QuickPickItem item = getCurrentItem();
		AnalyticsUtils.getInstance(ExtendedQuickPick.this).trackPageRestart(URL_PATH, item == null ? null : item.getTranslatedName(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		if(keyCode == KeyEvent.KEYCODE_BACK) {

			// With no current node, back keeps its default handling.
			if(currentItem == null){
				return super.onKeyDown(keyCode, keyEvent);
			}

			// currentItem moves to the parent before the checks below, so it holds the parent even
			// when back falls through to default handling.
			currentItem = currentItem.getParent();
			boolean fromFoodJournal = "JOURNAL_ADD".equals(getIntent().getAction()); 
			// Default back handling runs at a null parent, or when the action is not JOURNAL_ADD
			// and the parent's translated name is null or empty; otherwise the parent's list is
			// rebuilt and the key is consumed.
			if(currentItem == null || !fromFoodJournal && (currentItem.getTranslatedName(this) == null || currentItem.getTranslatedName(this).length() <= 0)){
				return super.onKeyDown(keyCode, keyEvent);
			}
			else {
				AnalyticsUtils.getInstance(ExtendedQuickPick.this).trackPageRestart(URL_PATH, currentItem.getTranslatedName(this));
				resetList();
				return true;
			}
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Row clicks are handled by the adapter, which looks up the row at this position.
		currentAdapter.clicked(position);
	}

	protected QuickPickItem getCurrentItem(){
		if(currentItem == null){
			// With no "exp" extra, or an empty one, browsing starts at the first top-level item.
			currentItem = QuickPickItem.getItems(this)[0]; // Default to the first item.

			Bundle extras = getIntent().getExtras();
			if(extras == null) return currentItem;

			String itemName = extras.getString("exp");
			if(itemName == null || itemName.length() == 0) return currentItem;

			// Only the direct children of that first item are searched, case-insensitively on
			// translated name; the first match wins, and with no match the first item stays
			// current.
			QuickPickItem[] children = currentItem.getChildren();
			for(int i=0;i<children.length;i++){
				String transName = children[i].getTranslatedName(this);
				if(transName.equalsIgnoreCase(itemName)){
					currentItem = children[i];
					break;
				}
			}
		}

		return currentItem;
	}

	private void resetList(){
		QuickPickItem current = getCurrentItem();
		// The subtitle is always the quick-pick label, and the title changes only when the node's
		// name is non-empty, so an unnamed node keeps the previous title.
		setSubTitle(getStringResource(R.string.shared_quick_pick));
		String name = current.getTranslatedName(this);
		if( !TextUtils.isEmpty(name)){
		  setTitle(name);
		}

		// A new adapter is built on each reset, so it lists the children of whatever currentItem
		// holds now.
		currentAdapter = new ExtendedQuickPickAdapter();
		setListAdapter(currentAdapter);
	}

	//////////////////////////////////////////////////////////
	// MENU
	//////////////////////////////////////////////////////////
	public boolean onCreateOptionsMenu(Menu menu){		
       
		menu.add(Menu.NONE, SEARCH_ID, 0, getStringResource(R.string.shared_search)).setIcon( getResources().getDrawable(android.R.drawable.ic_menu_search) );
        menu.add(Menu.NONE, REFINE_ID, 0, null).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_zoom));
        menu.add(Menu.NONE, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon( getResources().getDrawable(R.drawable.ic_home) );
                
		return super.onCreateOptionsMenu(menu);		
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		
		QuickPickItem current = getCurrentItem();

		MenuItem item = menu.findItem(REFINE_ID);
        // Refine is shown only for manufacturer nodes, titled with their manufacturer type.
        item.setVisible(current.isManufacturer());
        if(current.isManufacturer())
        	item.setTitle(getFormatedStringResource(R.string.quick_pick_more_finding, current.getManufacturerType().toString(this)));
				
		return super.onPrepareOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		switch(item.getItemId()) {			
			case SEARCH_ID:  showSearchInputDialog(); result = true; break;
			case REFINE_ID: { refine(); result = true; } break;
			case HOME_ID: goHome(); result = true; break;
			default: result = super.onOptionsItemSelected(item);
		}		
		return result;
	}

	private void refine()
	{
		QuickPickItem current = getCurrentItem();
		// Nodes that show an index open the A to Z manufacturer screen with the type's ordinal;
		// all others open the search dialog instead.
		if(current.isShowIndex()){
			startActivity(new Intent(this,ManufacturersAtoZ.class).putExtra("type", current.getManufacturerType().ordinal()));
		}
		else{
			prepareAndShowSearchInputDialog();
		}
	}
	
	
	//////////////////////////////////////////////////////////
	// ADAPTER
	//////////////////////////////////////////////////////////

	private interface ExtendedQuickPickAdapterRow {
		/**
		 * Builds the row view for one list entry; the adapter picks headerRow for headings and
		 * itemRow for everything else.
		 */
		View createView(Context context, int position, ExtendedQuickPickListItemAdapter adapter, View convertView);
		boolean isEnabled();
		void clicked();
	}

	/**
	 * Heading is a section letter, Item a child node, More closes a section that got items, and
	 * Find closes one that got none.
	 */
	private enum ExtendedQuickPickListItemAdapterType
	{
		Heading,
		Item,
		More,
		Find
	}

	/**
	 * Data for one list row: sectionOffset indexes SECTION_LABELS and is 0 in standard lists, and
	 * item is set only for Item rows.
	 */
	private class ExtendedQuickPickListItemAdapter{
		int sectionOffset;
		String label;
		ExtendedQuickPickListItemAdapterType type;
		QuickPickItem item; 

		public ExtendedQuickPickListItemAdapter(int sectionOffset, String label, ExtendedQuickPickListItemAdapterType type, QuickPickItem item){
			this.sectionOffset = sectionOffset;
			this.label = label;
			this.type = type;
			this.item = item;
		}

		public ExtendedQuickPickListItemAdapter(int sectionOffset, String label, ExtendedQuickPickListItemAdapterType type){
			this(sectionOffset, label, type, null);
		}
	}

	private class ExtendedQuickPickAdapter extends BaseAdapter implements SectionIndexer
	{
		private ArrayList<ExtendedQuickPickListItemAdapter> adapters;
		/**
		 * Stays null in standard mode, which makes the SectionIndexer methods return 0 or null.
		 */
		private int[] sectionIndexes;

		public ExtendedQuickPickAdapter(){
			initializeAdapters();
		}

		// ** BASE ADAPTER **
		@Override
		public int getCount(){ return adapters.size(); }

		@Override
		public  Object getItem(int position){ return position; }

		@Override
		public long getItemId(int position){ return position; }

		/**
		 * Headings are disabled, so a click reaches either an Item row or a More/Find row.
		 */
		public void clicked(int position){ 
			ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
			if(adapter.type == ExtendedQuickPickListItemAdapterType.Item){
				QuickPickItem item = adapter.item;
				// A node with children becomes the current node and the list is rebuilt in place.
				if(item.hasChildren()){
					currentItem = item;
					AnalyticsUtils.getInstance(ExtendedQuickPick.this).trackPageOther(URL_PATH, currentItem.getTranslatedName(ExtendedQuickPick.this));
					resetList();
				}
				else{
					// A leaf opens the tag pick screen for manufacturer items and standard search
					// results otherwise, passing its translated name as "exp".
					Intent i = new Intent(ExtendedQuickPick.this, (item.isManufacturer() ? ManufacturerTagPick.class : StandardSearchResults.class));

					FoodProviderManager.touch(getApplicationContext(), item.getTranslatedName(ExtendedQuickPick.this));
					
					Bundle bundle = new Bundle();
					bundle.putString("exp", item.getTranslatedName(ExtendedQuickPick.this));
					if(item.isManufacturer())
						bundle.putInt("type", currentItem.getManufacturerType().ordinal());
					i.putExtras(bundle);
							
					startActivity(i);
				}
			}
			else{
				String label = adapter.label;
				// More and Find rows pass the first character of their section label, as a char
				// extra, together with the type ordinal.
				startActivity(new Intent(ExtendedQuickPick.this, ManufacturersStartingWith.class).putExtra("exp", label.charAt(0)).putExtra("type", currentItem.getManufacturerType().ordinal()));
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
			return (adapter.type == ExtendedQuickPickListItemAdapterType.Heading ? headerRow : itemRow).createView(ExtendedQuickPick.this, position, adapter, convertView);
		}

		@Override
		public boolean areAllItemsEnabled() { return false; }

		@Override
		public boolean isEnabled(int position){
			ExtendedQuickPickListItemAdapter adapter = adapters.get(position);
			return adapter.type != ExtendedQuickPickListItemAdapterType.Heading;
		}

		// ** MY ADAPTER **
		private void initializeAdapters(){
			// The sectioned layout is used only when the node is a manufacturer and also shows an
			// index.
			if(!currentItem.isManufacturer() || !currentItem.isShowIndex()){
				initializeStandardAdapters();
			}
			else{
				initializeManufacturerAdapters();
			}
		}

		private void initializeStandardAdapters(){
			ExtendedQuickPick.this.getListView().setFastScrollEnabled(false);

			List<QuickPickItem> items = getRawChildren();
			int totalItems = items.size();
			adapters = new ArrayList<ExtendedQuickPickListItemAdapter>(totalItems);

			// One Item row per child, in the order getRawChildren returns them.
			for(int i=0;i<totalItems;i++){
				QuickPickItem item = items.get(i);
				adapters.add(new ExtendedQuickPickListItemAdapter(0, item.getTranslatedName(ExtendedQuickPick.this), ExtendedQuickPickListItemAdapterType.Item, item));
			}
		}

		private List<QuickPickItem> getRawChildren(){
			return currentItem.getRawChildren();
		}

		private void initializeManufacturerAdapters(){
			ExtendedQuickPick.this.getListView().setFastScrollEnabled(true);

			int totalSections = SECTION_LABELS.length;

			List<QuickPickItem> items = getRawChildren();
			int totalItems = items.size();
			// Twenty-six headings plus twenty-six More/Find rows are added beyond the items, which
			// is what the extra 52 covers.
			adapters = new ArrayList<ExtendedQuickPickListItemAdapter>(totalItems + 52);
			sectionIndexes = new int[totalSections];

			int itemOffset = 0;
			// This local shadows the field and walks the children, starting from the first child.
			QuickPickItem currentItem = items.get(itemOffset);
			String itemName = currentItem.getTranslatedName(ExtendedQuickPick.this);
			char itemChar = Character.toUpperCase(itemName.charAt(0));

			// This walk relies on the children being sorted by upper-cased first letter; an item
			// whose letter is not A to Z goes under the section the walk is at.
			for(int sectionOffset=0; sectionOffset<totalSections; sectionOffset++){
				// A section's position is the index of its heading row.
				sectionIndexes[sectionOffset] = adapters.size();

				String sectionStr = SECTION_LABELS[sectionOffset];
				char sectionChar = sectionStr.charAt(0);

				// Add the header
				adapters.add(new ExtendedQuickPickListItemAdapter(sectionOffset, sectionStr, ExtendedQuickPickListItemAdapterType.Heading));

				boolean hasAdded = false;
				// '\0' marks that every item is used up; for example, with Apple, Avon and Bosch,
				// section A takes both A items and stops at B, section B takes Bosch and ends the
				// walk, and C through Z each get only a heading and a Find row.
				while(itemChar != '\0' && (itemChar <= sectionChar || itemChar > 'Z')){
					hasAdded = true;

					// Add the item
					adapters.add(new ExtendedQuickPickListItemAdapter(sectionOffset, itemName, ExtendedQuickPickListItemAdapterType.Item, currentItem));

					// Get the next item
					if(itemOffset < totalItems - 1){
						// At the last item there is no next one, so itemChar becomes '\0' and no
						// later section takes items.
						itemOffset++;
						currentItem = items.get(itemOffset);
						itemName = currentItem.getTranslatedName(ExtendedQuickPick.this);
						itemChar = Character.toUpperCase(itemName.charAt(0));
					}
					else
						itemChar = '\0';
				}

				// Add the "more" or "find" option
				adapters.add(new ExtendedQuickPickListItemAdapter(sectionOffset, sectionStr, hasAdded ? ExtendedQuickPickListItemAdapterType.More : ExtendedQuickPickListItemAdapterType.Find));
			}
		}

		// ** SECTION INDEX ADAPTER **
		@Override
		public int getPositionForSection(int section) {
			// Fast scroll jumps to the section's heading row.
			return sectionIndexes == null ? 0 : sectionIndexes[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			// Each row reports the section it was built in.
			return sectionIndexes == null ? 0 : adapters.get(position).sectionOffset;
		}

		@Override
		public Object[] getSections() {
			// Section labels are offered only in the sectioned layout.
			return sectionIndexes == null ? null : SECTION_LABELS;
		}

	}
}
