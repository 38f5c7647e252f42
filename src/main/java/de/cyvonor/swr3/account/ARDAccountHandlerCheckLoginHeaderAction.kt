package de.cyvonor.swr3.account

internal class ARDAccountHandlerCheckLoginHeaderAction(private val handler: ARDAccountHandler) {
    // reloads the account info and leaves the current screen once it is available
    fun run() {
        handler.accountRepository.getAccountInfo { handler.navigationManager.navigateBack() }
    }

}
