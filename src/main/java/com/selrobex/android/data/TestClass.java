/*
 * Exercises the XML loading of BaseDomainObject on a fixed document. runTest hands the document to
 * a DomainObjectFactory together with a TestClass instance. Its mappings register a title setter
 * and a nested element that builds a NestedClass, and NestedClass registers its own title setter.
 * So the same tag name title is mapped onto the field of whichever object's element encloses it.
 */
package com.selrobex.android.data;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.DomainObjectFactory;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;

import java.util.Collection;
import java.util.HashMap;

public class TestClass extends BaseDomainObject {
	String title;
	NestedClass nested;
	
	@Override
	protected void clear() {
		super.clear();
		title = null;
		nested = null;
	}

	public static void runTest() {
		try {
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><test><title>test item</title>" +
					"<nested>" +
					"<title>nested title</title>" +
					"</nested></test>";
			DomainObjectFactory objFactory = new DomainObjectFactory();
			TestClass test = new TestClass();
			// Any failure is rethrown wrapped in RuntimeException. This includes a
			// NullPointerException when no nested element was built and nested stays null.
			objFactory.populate(xml, test);
			String title = test.title;
			String nestedTitle = test.nested.title;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> children) {
		super.addChildElementMapping(children);
		children.add(new ObjectTagMap() {
			public String getTagName() {
				return "nested";
			}
			public DomainObject createObject() {
				// The new object is stored in the field as soon as it is created, so
				// creationComplete has no work to do.
				nested = new NestedClass();
				return nested;
			}
			public void creationComplete(DomainObject createdObject) {
			}
			public DomainObject[] getWritableObjects(DomainObject container) {
				return null;
			}
		});
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);
		valueSetters.put("title", new ValueSetter() {
            public void setValue(String value) {
				title = value;
            }
        });
	}

	public static class NestedClass extends BaseDomainObject {
		String title;
		
		@Override
		protected void clear() {
			super.clear();
			title = null;
		}

		@Override
		protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
			super.addValueSetters(valueSetters);
			valueSetters.put("title", new ValueSetter() {
	            public void setValue(String value) {
	            	title = value;
	            }
	        });
		}
	}
	
	public String getTitle() {
		return title;
	}
}
