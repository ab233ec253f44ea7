/*
 * Collects a licence key, checks it with AppRepository.verifyKey and passes a successful
 * KeyResponse to onVerified; this screen does not store the key. The caller's isLoading and the
 * local isVerifying flag both replace the button with a spinner, so no second request can start
 * from here while one is running. A failed check shows the exception's message below the field.
 */
package com.zenderex.launcherv2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenderex.launcherv2.data.models.KeyResponse
import com.zenderex.launcherv2.data.repository.AppRepository
import kotlinx.coroutines.launch

@Composable
fun KeyVerificationScreen(isLoading: Boolean, onVerified: (KeyResponse) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that recomposition reuses one repository instead of creating a new one on
    // every pass.
    val repository = remember { AppRepository() }
    var key by remember { mutableStateOf("") }
    var isVerifying by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Enter your licence key", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = key,
            onValueChange = { key = it },
            label = { Text("Licence key") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)
        )
        // Either flag hides the button. isLoading covers the caller's own work, and isVerifying
        // covers this screen's request.
        if (isLoading || isVerifying) {
            CircularProgressIndicator()
        } else {
            Button(onClick = {
                // A blank key is never sent, as MainScreen never verifies one either.
                if (key.isBlank()) {
                    errorMessage = "Please enter a licence key"
                    return@Button
                }
                errorMessage = null
                isVerifying = true
                coroutineScope.launch {
                    // fold sends a success straight to onVerified. A failure stores its message,
                    // and a null message leaves no text shown.
                    repository.verifyKey(key).fold(
                        onSuccess = onVerified,
                        onFailure = { errorMessage = it.message }
                    )
                    // Reset after either outcome so the button comes back. If the scope is
                    // cancelled because the screen left composition, this state is discarded along
                    // with it.
                    isVerifying = false
                }
            }, modifier = Modifier.fillMaxWidth()) { Text("Verify") }
        }
        // Typing does not clear the message. Only the next Verify tap with a non-blank key clears
        // it.
        errorMessage?.let {
            Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 16.dp))
        }
    }
}
