/*
 * Holds one boolean LiveData flag, visible, which starts false. It is read through a getter and
 * written through setVisible on the main thread.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SingleFlagViewModel extends ViewModel {
    private MutableLiveData<Boolean> visible = new MutableLiveData<Boolean>();

    public SingleFlagViewModel() {
        visible.setValue(false);
    }

    //source
    public MutableLiveData<Boolean> getVisible() { return visible; }

    //setup
    public void setVisible(Boolean visible) { this.visible.setValue(visible); }


}
