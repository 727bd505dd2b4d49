package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds fifteen Boolean flags; the constructor sets every one to true, so observers see true until
 * a setter runs.
 */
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

    public ToggleViewModel() {
        // Every flag starts true here, including loading, so a view bound to them starts with all
        // of them on.
        showHeader.b(true);
        loading.b(true);
        showEmpty.b(true);
        showContent.b(true);
        showProgress.b(true);
        showDialog.b(true);
        showFooter.b(true);
        showBanner.b(true);
        showMenu.b(true);
        showList.b(true);
        showDetail.b(true);
        showSearch.b(true);
        showFilter.b(true);
        showAlert.b(true);
        showHint.b(true);
    }

    //get source
    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }


    //setup source
    public void setShowHeader(Boolean showHeader) { this.showHeader.b(showHeader);}
    public void setShowList(Boolean showList) { this.showList.b(showList);}
    public void setShowDetail(Boolean showDetail) { this.showDetail.b(showDetail);}
    public void setShowSearch(Boolean showSearch) { this.showSearch.b(showSearch);}
    public void setShowFilter(Boolean showFilter) { this.showFilter.b(showFilter);}
    public void setShowAlert(Boolean showAlert) { this.showAlert.b(showAlert);}
    public void setLoading(Boolean loading) { this.loading.b(loading);}
    public void setShowEmpty(Boolean showEmpty) { this.showEmpty.b(showEmpty);}
    public void setShowContent(Boolean showContent) { this.showContent.b(showContent);}
    public void setShowProgress(Boolean showProgress) { this.showProgress.b(showProgress);}
    public void setShowDialog(Boolean showDialog) { this.showDialog.b(showDialog);}
    public void setShowFooter(Boolean showFooter) { this.showFooter.b(showFooter);}
    public void setShowBanner(Boolean showBanner) { this.showBanner.b(showBanner);}
    public void setShowMenu(Boolean showMenu) { this.showMenu.b(showMenu);}

}
