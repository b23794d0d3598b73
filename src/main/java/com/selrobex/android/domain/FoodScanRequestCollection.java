/*
 * Keeps food scan requests in two separate forms: a list filled from parsed "foodscanrequest"
 * elements, and ten fixed sample requests built in code and sorted into pending, completed and
 * repeat lists by status. get() builds the samples first and then sorts them, because the sorting
 * step walks the sample list. The four sample getters rely on lists that get() creates, and
 * clear() sets all of them back to null. The parsed list is separate: only the tag mapping fills
 * it, and getRequests reads it.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FoodScanRequestCollection extends BaseDomainObject {

	/**
	 * Stays null until the first parsed request completes or getRequests runs; only the mapping's
	 * creationComplete adds to it.
	 */
	List<FoodScanRequest> requests;
	
	private List<FoodScanRequest> dummyRequests;
	private List<FoodScanRequest> pendingDummyRequests;
	private List<FoodScanRequest> completedDummyRequests;
	private List<FoodScanRequest> repeatDummyRequests;
	
	public FoodScanRequestCollection() {
		super();
	}
	
	/**
	 * Each call makes a new instance, so sample lists never pile up across calls. All ten samples
	 * are Pending, so the pending list ends with 10 entries and the other two stay empty.
	 */
	public static FoodScanRequestCollection get() {

	
		FoodScanRequestCollection collection = new FoodScanRequestCollection();
		collection.populateAllDummyRequests();
		collection.populateEachRequestStatusList();
		
		return collection;
	}
	
	/**
	 * The null check keeps any existing list, so a second call on the same instance would append
	 * ten more. That gives 20 entries, with ids 10001 to 10010 twice.
	 */
	private void populateAllDummyRequests() {
		
		if (dummyRequests == null) {
			dummyRequests = new ArrayList<FoodScanRequest>();
		}
		
		dummyRequests.add(new FoodScanRequest("Brand1", "Title1", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment1", 10001L));
		dummyRequests.add(new FoodScanRequest("Brand2", "Title2", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment2", 10002L));
		dummyRequests.add(new FoodScanRequest("Brand3", "Title3", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment3", 10003L));
		dummyRequests.add(new FoodScanRequest("Brand4", "Title4", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment4", 10004L));
		dummyRequests.add(new FoodScanRequest("Brand5", "Title5", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment5", 10005L));
		dummyRequests.add(new FoodScanRequest("Brand6", "Title6", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment6", 10006L));
		dummyRequests.add(new FoodScanRequest("Brand7", "Title7", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment7", 10007L));
		dummyRequests.add(new FoodScanRequest("Brand8", "Title8", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment8", 10008L));
		dummyRequests.add(new FoodScanRequest("Brand9", "Title9", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment9", 10009L));
		dummyRequests.add(new FoodScanRequest("Brand10", "Title10", AbstractRecipe.RecipeManufacturerType.Supermarket, FoodScanRequest.RequestStatus.Pending, "Comment10", 10010L));
		
	
	}

	@Override
	protected void addChildElementMapping(Collection mapSet) {
		super.addChildElementMapping(mapSet);
		
		// Requests are added in creationComplete, after each element is fully parsed. When none
		// were parsed, getWritableObjects returns null rather than an empty array.
		ObjectTagMap map = new ObjectTagMap() {
			public DomainObject createObject() {
				return new FoodScanRequest();
			}
			public String getTagName() {
				return "foodscanrequest";
			}
			public void creationComplete(DomainObject obj) {
				if (requests == null) requests = new ArrayList<FoodScanRequest>();
				requests.add((FoodScanRequest) obj);
			}
			@Override
			public DomainObject[] getWritableObjects(DomainObject parent) {
				if (requests != null) {
					FoodScanRequest[] foodScanRequestObjs = new FoodScanRequest[requests.size()];
					return (FoodScanRequest[]) requests.toArray(foodScanRequestObjs);
				} else
					return null;
			}
		};
		mapSet.add(map);		
	}

	/**
	 * Resets both the parsed list and all four sample lists, so the sample getters need get()
	 * again before use.
	 */
	@Override
	protected void clear() {
		super.clear();
		requests = null;
		
		dummyRequests = null;
		pendingDummyRequests = null;
		completedDummyRequests = null;
		repeatDummyRequests = null;

	}

	public FoodScanRequest[] getAllDummyRequests() {
		return (FoodScanRequest[]) dummyRequests.toArray(new FoodScanRequest[dummyRequests.size()]);
	}
	
	public FoodScanRequest[] getCompletedDummyRequests() {
		return (FoodScanRequest[]) completedDummyRequests.toArray(new FoodScanRequest[completedDummyRequests.size()]);
	}
	
	public FoodScanRequest[] getPendingDummyRequests() {
		return (FoodScanRequest[]) pendingDummyRequests.toArray(new FoodScanRequest[pendingDummyRequests.size()]);
	}
	
	public FoodScanRequest[] getRepeatDummyRequests() {
		return (FoodScanRequest[]) repeatDummyRequests.toArray(new FoodScanRequest[repeatDummyRequests.size()]);
	}

	/**
	 * The lazy creation means the result is an empty array, never null. It also means
	 * getWritableObjects then returns an empty array instead of null.
	 */
	public FoodScanRequest[] getRequests() {
		if (requests == null) requests = new ArrayList<FoodScanRequest>();
		return (FoodScanRequest[]) requests.toArray(new FoodScanRequest[requests.size()]);
	}

	/**
	 * Appends without clearing, so a second call lists every sample twice. A status other than
	 * Pending, Completed or Repeat is skipped, and dummyRequests must already be filled.
	 */
	public void populateEachRequestStatusList() {
		
		if (pendingDummyRequests == null) {
			pendingDummyRequests = new ArrayList<FoodScanRequest>();
		}
		if (completedDummyRequests == null) {
			completedDummyRequests = new ArrayList<FoodScanRequest>();
		}
		if (repeatDummyRequests == null) {
			repeatDummyRequests = new ArrayList<FoodScanRequest>();
		}
		
		for (FoodScanRequest request : dummyRequests) {
			FoodScanRequest.RequestStatus status = request.getStatus();
			
			if (status == FoodScanRequest.RequestStatus.Pending) {
				pendingDummyRequests.add(request);
				continue;
			}
			if (status == FoodScanRequest.RequestStatus.Completed) {
				completedDummyRequests.add(request);
				continue;
			}
			if (status == FoodScanRequest.RequestStatus.Repeat) {
				repeatDummyRequests.add(request);
				continue;
			}
		}
	}

}
