package pl.com.fenvovex.pcs533.managers;

import pl.com.fenvovex.nfc.model.Command;
import pl.openrnd.managers.fragmentsswapper.ScreenManager;
import pl.openrnd.managers.fragmentsswapper.SwapParams;

/**
 * {@link ScreenManager} rozszerzony o metody specyficzne dla danej aplikacji.
 */
public interface Pcs533ScreenManager extends ScreenManager {

	/**
	 * Komenda dostępna w menu rozwijanym po lewej stronie aplikacji .
	 */
	public void onMenuLeftOpenRequested();

	/**
	 * Komenda dostępna w menu rozwijanym po lewej stronie aplikacji .
	 */
	public void onMenuLeftCloseRequested();

	/**
	 * Czy otwarte.
	 */
	public boolean isMenuLeftOpened();

	/**
	 * Komenda dostępna w menu rozwijanym po lewej stronie aplikacji .
	 */
	public void setMenuEnabled(boolean enabled);

	/**
	 * Pobieranie Dodawanie Komendy;
	 */
	void onRequestAddCommand(SwapParams swapParams, Command command,int index);

	/**
	 * Pobieranie Danych glównych silika;
	 */
	void onRequestMainData(SwapParams swapParams);

	/**
	 * Every activity hosting a PcsBaseFragment must implement this interface, since
	 * PcsBaseFragment.onAttach throws otherwise.
	 */
	public void setNfcMode(boolean isRead);

	public void onMenuLeftCanEdit(boolean canEdit);

    void onRequestExamples(SwapParams swapParams);
}
