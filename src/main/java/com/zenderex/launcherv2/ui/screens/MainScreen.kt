/*
 * Chooses between key entry and the main loader screen. On first composition it checks for a
 * stored key with KeyManager and re-verifies it through AppRepository. Verification state lives in
 * remembered flags that both the auto-check and the manual verification path write.
 */
package com.zenderex.launcherv2.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.zenderex.launcherv2.data.models.KeyResponse
import com.zenderex.launcherv2.data.repository.AppRepository
import com.zenderex.launcherv2.utils.KeyManager
import com.zenderex.launcherv2.utils.ToastUtils
import kotlinx.coroutines.launch

@Composable
fun MainScreen() {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps a single repository across recompositions instead of building one each time.
    val repository = remember { AppRepository() }

    // Auth state
    val isKeyVerified = remember { mutableStateOf(false) }
    val keyData = remember { mutableStateOf<KeyResponse?>(null) }
    val isCheckingKey = remember { mutableStateOf(false) }

    // Clearing both the stored key and the in-memory state returns the screen to key entry on the
    // next recomposition.
    val logout = {
        ToastUtils.showInfoToast(context, "Logging out...")
        KeyManager.deleteKey(context)
        isKeyVerified.value = false
        keyData.value = null
    }

    // Kayitli anahtar varsa otomatik dogrula
    LaunchedEffect(Unit) {
        // LaunchedEffect with Unit runs this check once per entry into composition. Without a
        // usable stored key, isCheckingKey stays false and the key entry screen shows immediately.
        if (KeyManager.hasKey(context)) {
            val savedKey = KeyManager.getKey(context)
            if (!savedKey.isNullOrBlank()) {
                isCheckingKey.value = true
                coroutineScope.launch {
                    // On failure the stored key is deleted, so the next launch skips auto-login;
                    // isKeyVerified stays false.
                    repository.verifyKey(savedKey).fold(
                        onSuccess = { data ->
                            keyData.value = data
                            isKeyVerified.value = true
                            isCheckingKey.value = false
                            ToastUtils.showSuccessToast(context, "Auto-login successful")
                        },
                        onFailure = {
                            // Anahtar gecersiz, sil
                            KeyManager.deleteKey(context)
                            isCheckingKey.value = false
                            ToastUtils.showErrorToast(context, "Saved key is no longer valid")
                        }
                    )
                }
            }
        }
    }

    // Both conditions are needed before the non-null assertion on keyData.
    if (isKeyVerified.value && keyData.value != null) {
        // Ana uygulama ekrani
        PUBGMLoaderScreen(keyData.value!!, logout)
    } else {
        // Key girisi
        KeyVerificationScreen(
            isLoading = isCheckingKey.value,
            onVerified = { data: KeyResponse ->
                // Anahtari kaydet
                KeyManager.saveKey(context, data.anahtar ?: "")
                keyData.value = data
                isKeyVerified.value = true
            }
        )
    }
}
