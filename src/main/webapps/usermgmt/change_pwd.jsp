<html><head><title>User Management: Change password</title></head><body>
<h1>Change password</h1>
<%@ include file="WEB-INF/page.jspf" %>
<form method="post" action="user">
<input type="hidden" name="action" value="changePassword">
<input type="hidden" name="uid" value="<%= h(request.getAttribute("uid")) %>">
User name: <%= h(request.getAttribute("uid")) %><br>
New password: <input type="password" name="password"><br>
Confirm new password: <input type="password" name="confirmPassword"><br>
<input type="submit" value="Change password">
</form>
<p><a href="login">Log in</a></p>
</body></html>
