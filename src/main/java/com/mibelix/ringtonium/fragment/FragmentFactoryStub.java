/*
 * Supplies fragments by position; getCount reports three and getItem builds a new instance on each
 * call.
 */
package com.mibelix.ringtonium.fragment;

public class FragmentFactoryStub implements ItemProvider {
    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final BaseFragment getItem(int position) {
        switch(position) {
            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
            case 2:
                position = 2;
                break;
            default:
                // Any position outside 0..2, such as 3 or -5, ends up returning null.
                position = -1;
        }

        return position == 0?new EditorFragment():(position == 1?new FxFragment():(position == 2?new RingtoneEditorFragment():null));
    }
}
