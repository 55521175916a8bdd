<html><head><title>User Management: Session expired</title></head><body>
<h1>User Management</h1>
<%@ include file="WEB-INF/page.jspf" %>
<p>Your session has expired or you are not logged in.</p>
<p><a href="login">Log in</a></p>
</body></html>
