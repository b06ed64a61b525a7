// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which the registry
// does not serve: an adapter that gives the date of each element, for a date indicator.
package com.turingtechnologies.materialscrollbar;

import java.util.Date;

public interface IDateableAdapter {
    Date getDateForElement(int element);
}
