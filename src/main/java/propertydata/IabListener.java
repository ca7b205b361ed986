package propertydata;

import app.propertydata.IabItem;

/** Told that the user asked to buy an item; the purchase flow starts from here. */
public interface IabListener {
    void onItemEntitled(IabItem item);
}
