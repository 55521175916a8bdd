package com.caldazo.service.category.spi.transfer;

import java.io.Externalizable;

/**
 * A category: a named group under which parties and SLA templates are listed.
 */
public interface Category extends Externalizable {

}
