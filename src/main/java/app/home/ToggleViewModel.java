/*
 * Holds fifteen boolean LiveData flags for screen parts, covering header, loading, empty, content,
 * progress, dialog, footer, banner, menu, list, detail, search, filter, alert and hint. Only
 * loading is exposed for observing, through getLoading. The other flags are written through
 * setters, which call setValue and so must run on the main thread.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToggleViewModel extends ViewModel {
    private MutableLiveData<Boolean> showHeader = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showEmpty = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showContent = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showProgress = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showDialog = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showFooter = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showBanner = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showMenu = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showList = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showDetail = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showSearch = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showFilter = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showAlert = new MutableLiveData<Boolean>();
    private MutableLiveData<Boolean> showHint = new MutableLiveData<Boolean>();

    /**
     * Every flag starts true, so an observer of loading receives a value as soon as it subscribes.
     */
    public ToggleViewModel() {
        showHeader.setValue(true);
        loading.setValue(true);
        showEmpty.setValue(true);
        showContent.setValue(true);
        showProgress.setValue(true);
        showDialog.setValue(true);
        showFooter.setValue(true);
        showBanner.setValue(true);
        showMenu.setValue(true);
        showList.setValue(true);
        showDetail.setValue(true);
        showSearch.setValue(true);
        showFilter.setValue(true);
        showAlert.setValue(true);
        showHint.setValue(true);
    }

    //get source
    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }


    //setup source
    public void setShowHeader(Boolean showHeader) { this.showHeader.setValue(showHeader);}
    public void setShowList(Boolean showList) { this.showList.setValue(showList);}
    public void setShowDetail(Boolean showDetail) { this.showDetail.setValue(showDetail);}
    public void setShowSearch(Boolean showSearch) { this.showSearch.setValue(showSearch);}
    public void setShowFilter(Boolean showFilter) { this.showFilter.setValue(showFilter);}
    public void setShowAlert(Boolean showAlert) { this.showAlert.setValue(showAlert);}
    public void setLoading(Boolean loading) { this.loading.setValue(loading);}
    public void setShowEmpty(Boolean showEmpty) { this.showEmpty.setValue(showEmpty);}
    public void setShowContent(Boolean showContent) { this.showContent.setValue(showContent);}
    public void setShowProgress(Boolean showProgress) { this.showProgress.setValue(showProgress);}
    public void setShowDialog(Boolean showDialog) { this.showDialog.setValue(showDialog);}
    public void setShowFooter(Boolean showFooter) { this.showFooter.setValue(showFooter);}
    public void setShowBanner(Boolean showBanner) { this.showBanner.setValue(showBanner);}
    public void setShowMenu(Boolean showMenu) { this.showMenu.setValue(showMenu);}

}
