package cn.egame.terminal.paysdk;

/** Stand-in for the egame pay SDK's exit listener (see EgamePay). */
public interface EgameExitListener {

	void exit();

	void cancel();
}
