package com.nordeNix.WebiTC3.wheelwidget;

/**
 * 
 * Listener for clicks on a WheelView item.
*/
 public interface OnWheelClickedListener {
            
            /**
             * Callback method to be invoked when current item clicked (zum anklicken)
             */
            void onItemClicked(WheelView wheel, int itemIndex);
        }
