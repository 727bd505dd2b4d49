/*
 * Holds three activity-shareable LiveData values: a message string starting "", and ready and
 * connected flags starting true. The setters use setValue, which must run on the main thread and
 * notifies active observers right away. HomeFragment3 observes message and ready.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SessionViewModel extends ViewModel {
    private MutableLiveData<String> message = new MutableLiveData<String>();
    private MutableLiveData<Boolean> isReady = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> isConnected = new MutableLiveData<Boolean>();

    public SessionViewModel() {
        isReady.setValue(true);
        message.setValue("");
        isConnected.setValue(true);
    }

    //source
    public MutableLiveData<String> getMessage() { return message; }
    public MutableLiveData<Boolean> getReady() {
        return isReady;
    }
    public MutableLiveData<Boolean> getConnected() {
        return isConnected;
    }

    //setup
    public void setMessage(String message) {
        this.message.setValue(message);
    }
    public void setReady(Boolean isReady) {
        this.isReady.setValue(isReady);
    }
    public void setConnected(Boolean isConnected) {
        this.isConnected.setValue(isConnected);
    }


}
