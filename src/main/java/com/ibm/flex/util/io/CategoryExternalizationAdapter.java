/*
 * Ties the externalization adapter to category data: the no-argument constructor makes an empty
 * CategoryValue to read into, and the other constructor wraps an existing Category for writing.
 */
package com.ibm.flex.util.io;

import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.category.transfer.CategoryValue;

public class CategoryExternalizationAdapter extends ExternalizationAdapter {

	private static final long serialVersionUID = -162286468635398597L;

	public CategoryExternalizationAdapter() throws InstantiationException, IllegalAccessException {
		super(CategoryValue.class);
	}

	public CategoryExternalizationAdapter(Category category) {
		super(category);
	}

}
